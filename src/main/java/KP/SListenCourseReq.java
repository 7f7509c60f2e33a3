/*
 * Builds the listen-upload request: a shared SRComm header under tag 0 and a list of SListenCourse
 * records under tag 1. readFrom decodes both through static prototype objects that show the stream
 * which struct and element types to build. The prototypes are created on the first read and reused
 * by every later read of this class.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 匀速上传
 */
public final class SListenCourseReq extends JceStruct implements Cloneable {
    /**
     * 公共
     */
    public SRComm sComm = null;
    /**
     * 听的章节
     */
    public ArrayList<SListenCourse> vecListens = null;

    public String className() {
        return "KP.SListenCourseReq";
    }

    public String fullClassName() {
        return "KP.SListenCourseReq";
    }

    public SListenCourseReq() {
		
    }

    public SListenCourseReq(SRComm sComm, ArrayList<SListenCourse> vecListens) {
        this.sComm = sComm;
        this.vecListens = vecListens;
    }

    public SRComm getSComm() {
        return this.sComm;
    }

    public void setSComm(SRComm sComm) {
        this.sComm = sComm;
    }

    public ArrayList<SListenCourse> getVecListens() {
        return this.vecListens;
    }

    public void setVecListens(ArrayList<SListenCourse> vecListens) {
        this.vecListens = vecListens;
    }

    public boolean equals(Object o) {
        if (o == null) return false;
        SListenCourseReq t = (SListenCourseReq) o;
        return (JceUtil.equals(this.sComm, t.sComm))
                && (JceUtil.equals(this.vecListens, t.vecListens));

    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.sComm, 0);
        _os.write(this.vecListens, 1);
    }

    /**
     * A type template only: readFrom hands it to the stream so that tag 0 is decoded as an SRComm.
     * The decoded result is what gets stored in sComm.
     */
    static SRComm cache_sComm;

    static ArrayList<SListenCourse> cache_vecListens;

    public void readFrom(JceInputStream _is) {
        if (null == cache_sComm) {
            cache_sComm = new SRComm();
        }
        this.sComm = (SRComm) _is.read(cache_sComm, 0, true);

        // The list template holds one empty SListenCourse. Generic types are erased at run time,
        // so an empty list would give the stream no way to learn the element type for tag 1.
        if (null == cache_vecListens) {
            cache_vecListens = new ArrayList<SListenCourse>();
            SListenCourse listen = new SListenCourse();
            cache_vecListens.add(listen);
        }
        // The cast cannot be checked at run time because of erasure. The element type comes only
        // from the template built above.
        this.vecListens = (ArrayList<SListenCourse>) _is.read(cache_vecListens, 1, true);
    }

    /**
     * Prints each field with its name. The nested header and list are printed through their own
     * display logic at the given indent level.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.vecListens, "vecListens");
    }

    /**
     * Prints values only. sComm gets the true flag because another field follows it, and
     * vecListens, the last field, gets false.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.vecListens, false);
    }

}
