/*
 * Holds a picture entry made of a URL string and a long, converts it to and from the JCE tagged
 * form at fixed tags 0 and 1, and prints both fields through display and displaySimple.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 图片文件信息
 */
public final class SPicFile extends JceStruct implements Cloneable
{

    /**
     * Tag 0; readFrom reads it with the required flag, and writeTo writes it without a null check.
     */
    public String strUrl = "";
    /**
     * Tag 1, required on read like strUrl, so a stream carrying only tag 0 does not decode.
     */
    public long uVer = 0;

    public SPicFile()
    {
    }

    public SPicFile(String strUrl, long uVer)
    {
        this.strUrl = strUrl;
        this.uVer = uVer;
    }

    public String className() {
        return "KP.SPicFile";
    }

    public String fullClassName() {
        return "KP.SPicFile";
    }
    

    public String getStrUrl() {
        return strUrl;
    }
    

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }
    

    public long getUVer() {
        return uVer;
    }
    

    public void setUVer(long uVer) {
        this.uVer = uVer;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null) 
            return false;
        SPicFile t = (SPicFile) o;
        // Equal only when both strUrl and uVer match under JceUtil.equals.
        return (
            JceUtil.equals(this.strUrl, t.strUrl)
            && JceUtil.equals(this.uVer, t.uVer)
        );
    }
    
    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
    
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        // These tags must match the ones in readFrom: 0 for strUrl, 1 for uVer.
        _os.write(this.strUrl, 0);
        _os.write(this.uVer, 1);
    }
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.strUrl = _is.readString(0, true);
        this.uVer = _is.read(this.uVer, 1, true);
    }
    
    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.strUrl, "strUrl");
        _ds.display(this.uVer, "uVer");
    }
    
    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.strUrl, true);
        // false because uVer is the last value, so no separator follows it.
        _ds.displaySimple(this.uVer, false);
    }

}
