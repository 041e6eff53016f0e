package com.bralador.modelexecutor80.SmartTranslator_1920140521;

import android.content.Context;

import com.bralador.modelexecutor80.SmartTranslator_1920140521.xlib.DexLoader;

/**
 * 실행 전 준비: 번들된 런처 파일을 외부 저장소에 두고 실행 가능 여부를 판별한다
 */
public class WonderfulApplication {

    private Context m_objContext;
    private DexLoader m_objDexLoader;

    public WonderfulApplication(Context ctx) {
        m_objContext = ctx;
    }

    public void init() {
        m_objDexLoader = new DexLoader(m_objContext);
    }

    /**
     * DexLoader's version check (call init() first): copies the bundled launcher when it is newer or missing, false when the external one is newer.
     */
    public boolean isPossbleToExecute() {
        return m_objDexLoader.isPossibleToExecute();
    }
}
