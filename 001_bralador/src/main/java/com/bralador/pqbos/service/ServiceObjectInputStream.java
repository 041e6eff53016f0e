/*
 * Reads serialized server answers while checking each class descriptor against a fixed set of
 * names. resolveClass runs the check before super.resolveClass loads the class, so a stream naming
 * any other class fails.
 */
package com.bralador.pqbos.service;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.param.MobileServiceParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 서버 응답을 읽는 ObjectInputStream: 응답에 실리는 클래스(서비스 파라미터, 테이블, 셀 값 String/Number/byte[])만 읽는다.
 */
class ServiceObjectInputStream extends ObjectInputStream {
	/**
	 * Names are in Class.getName form, so array classes use JVM descriptors: "[B" is byte[] and
	 * "[[Ljava.lang.Object;" is Object[][].
	 */
	private static final Set<String> s_setAllowedClass = new HashSet<String>(Arrays.asList(
			DataServiceParameter.class.getName(), MobileServiceParameter.class.getName(),
			BlobInfo.class.getName(), CursorInfo.class.getName(),
			JBinDataTable.class.getName(), JCursorDBTable.class.getName(),
			"[B", "[Ljava.lang.String;", "[[Ljava.lang.String;", "[Ljava.lang.Object;", "[[Ljava.lang.Object;",
			Number.class.getName(), Integer.class.getName(), Long.class.getName(), Short.class.getName(),
			Byte.class.getName(), Float.class.getName(), Double.class.getName(),
			BigDecimal.class.getName(), BigInteger.class.getName()));

	public ServiceObjectInputStream(InputStream objStream) throws IOException {
		super(objStream);
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass objDesc) throws IOException, ClassNotFoundException {
		// An unlisted name throws InvalidClassException, which ends the read before that class is
		// loaded or built.
		if (!s_setAllowedClass.contains(objDesc.getName())) {
			throw new InvalidClassException(objDesc.getName(), "not a service response class");
		}
		return super.resolveClass(objDesc);
	}
}
