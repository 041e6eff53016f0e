/*
 * Holds the load-time attributes of a figure atom: a figure type key, rotation angle, vertical
 * alignment, an RTF path and a shape model. serialize reads these from the archive in a fixed
 * order and uses MakeFigureModel to turn the type key into a shape model. That model then reads
 * its own data from the rest of the stream. The getters expose the loaded values, while the
 * alignment, title and font overrides return fixed defaults.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topebookatom.components.Figure.ArrowHorzFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.ArrowVertFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.CrossFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.EllipseFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.FigureModelBase;
import com.bralador.pqbos.topebookatom.components.Figure.FreeFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.PentagonFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.RightTriangleFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.RoundSquareFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.SpeechBalloonFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.SquareFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.StarFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.TriangleFigureModel;
import com.bralador.pqbos.topebookatom.components.FormattedTextSerializeHelper;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookFigureAttrib extends EBookAtomExAttCore {
    /**
     * Empty until serialize loads it, so getRTFpath returns an empty string rather than null for
     * an attribute that was never loaded.
     */
    private String strRTFpath = "";

    public String getRTFpath() {
        return strRTFpath;
    }

    /**
     * Key read from the archive and mapped to a shape class by MakeFigureModel; several keys share
     * one class.
     */
    private int m_FigureType;
    private double m_dRotateAngle;
    private double m_dRotateCenterX;
    private double m_dRotateCenterY;
    private int m_nVerticalAlign;

    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    @Override
    public int getFontKey() {
        return 0;
    }

    /**
     * Built by MakeFigureModel during loading, so it is null before serialize runs and stays null
     * for a type key that has no shape class.
     */
    private FigureModelBase m_figureModelBase;

    public FigureModelBase getFigureModelBase() {
        return m_figureModelBase;
    }

    public int FigureType() {
        return m_FigureType;
    }

    /**
     * Runs the superclass load first, and reads fields only when the archive is loading. The reads
     * must follow the stored layout: type key, rotation angle, vertical alignment, RTF block, an
     * XAML block from version 103, then the model's own data.
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        ar.getVersion("__CAttrib");
        int nVersion = ar.getVersion("__CEBookAttrib");
        if (!ar.isStored()) {
            m_FigureType = ar.toInt();
            // The model is created as soon as its key is known but fills itself only at the end,
            // because its data follows the text blocks in the stream.
            m_figureModelBase = MakeFigureModel(m_FigureType);
            // The angle is read as an integer and kept as a double; getRotateAngle converts it
            // back to an int.
            m_dRotateAngle = ar.toInt();
            m_nVerticalAlign = ar.toInt();


            strRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar, getProperVar());


            if (103 <= nVersion) {
                // Whatever this call returns is not kept; archives below version 103 have no such
                // block to read.
                FormattedTextSerializeHelper.SerializeLoadXaml(ar, getProperVar());
            }


            m_figureModelBase.serialize(ar);
        }
    }

    public int getRotateAngle() {
        return TypeX.toInt(m_dRotateAngle);
    }

    /**
     * Maps a type key to a new, empty shape model. Keys 0 and 1 both give a square. Grouped keys
     * pass the key on so one class can tell its variants apart: 9–12 give speech balloons, 13, 14
     * and 17 horizontal arrows, 15, 16 and 18 vertical arrows, and 19 and 20 free figures. Any
     * other key, including a negative one, returns null. Example: key 17 yields new
     * ArrowHorzFigureModel(17).
     */
    public FigureModelBase MakeFigureModel(int nKey) {
        FigureModelBase FigureModel = null;
        switch (nKey) {
            case 0:
            case 1:
                FigureModel = new SquareFigureModel();
                break;
            case 2:
                FigureModel = new RoundSquareFigureModel();
                break;
            case 3:
                FigureModel = new EllipseFigureModel();
                break;
            case 4:
                FigureModel = new TriangleFigureModel();
                break;
            case 5:
                FigureModel = new RightTriangleFigureModel();
                break;
            case 6:
                FigureModel = new PentagonFigureModel();
                break;
            case 7:
                FigureModel = new StarFigureModel();
                break;
            case 8:
                FigureModel = new CrossFigureModel();
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                FigureModel = new SpeechBalloonFigureModel(nKey);
                break;
            case 13:
            case 14:
            case 17:
                FigureModel = new ArrowHorzFigureModel(nKey);
                break;
            case 15:
            case 16:
            case 18:
                FigureModel = new ArrowVertFigureModel(nKey);
                break;
            case 19:
                FigureModel = new FreeFigureModel(nKey);
                break;
            case 20:
                FigureModel = new FreeFigureModel(nKey);
                break;
            default:
                break;
        }
        return FigureModel;
    }
}
