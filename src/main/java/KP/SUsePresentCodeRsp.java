/*
 * Response message carrying a list of user IDs and a type number. writeTo encodes them under Jce
 * tags 0 and 1, and readFrom decodes the same tags. The static blocks at the end build the
 * decoding template for the list before any instance is read.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

// 礼金卡请求回包
public final class SUsePresentCodeRsp extends JceStruct implements Cloneable {

    /**
     * 被发放用户ID列表
     */
    static ArrayList<Long> cache_uIDs;

    static int cache_uType;

    /**
     * 被发放用户ID列表
     */
    public ArrayList<Long> uIDs = null;

    public int uType = 0;


    public String className() {
        return "KP.SUsePresentCodeRsp";
    }


    public String fullClassName() {
        return "KP.SUsePresentCodeRsp";
    }


    public SUsePresentCodeRsp() {
    }

    public SUsePresentCodeRsp(ArrayList<Long> uIDs, int uType) {
        this.uIDs = uIDs;
        this.uType = uType;
    }


    

    public ArrayList<Long> getUIDs() {
        return uIDs;
    }

    public void setUIDs(ArrayList<Long> uIDs) {
        this.uIDs = uIDs;
    }


    

    public int getUType() {
        return uType;
    }

    public void setUType(int uType) {
        this.uType = uType;
    }


    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SUsePresentCodeRsp t = (SUsePresentCodeRsp) o;
        return (JceUtil.equals(uIDs, t.uIDs))
                && (JceUtil.equals(uType, t.uType));
    }


    @Override
    public int hashCode() {
        try{
            throw new Exception("Need define key first!");
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert(false);
        }
        return o;
    }


    @Override
    public void writeTo(JceOutputStream _os) {
        // These tag numbers must stay in step with readFrom and with whatever peer decodes this
        // message; changing one breaks compatibility with the other side.
        _os.write(uIDs, 0);
        _os.write(uType, 1);
    }


    @Override
    public void readFrom(JceInputStream _is) {
        // The list is required, so input without tag 0 fails to decode. cache_uIDs is passed so
        // the reader can tell that list elements are longs, because an ArrayList<Long> carries no
        // element type at runtime. uType is optional and keeps its current value when tag 1 is
        // missing.
        uIDs = (ArrayList<Long>) _is.read(cache_uIDs, 0, true);
        uType = _is.read(uType, 1, false);
    }


    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(uIDs, "uIDs");
        _ds.display(uType, "uType");
    }


    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(uIDs, true);
        _ds.displaySimple(uType, false);
    }


    static {
        // One element of type Long is enough for the list to act as the element-type template for
        // tag 0.
        cache_uIDs = new ArrayList<Long>();
        Long defaultUID = 0L;
        cache_uIDs.add(defaultUID);
    }

    static {
        cache_uType = 0;
    }
}
