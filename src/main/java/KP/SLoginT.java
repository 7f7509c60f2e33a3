/*
 * Carries a warning shown at login: a long type id, the message text, a cancel-button label, an
 * action-button label and that button's action string. These go under tags 0 to 4. writeTo emits
 * all five fields without condition, and readFrom reads each one back as required, in the same
 * order. With no optional tags and no nested structs, every message holds exactly these five
 * fields. display and displaySimple give the named and the value-only text forms.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 警告信息结构
 */
public final class SLoginT extends JceStruct implements Cloneable {
    /**
     * 类型
     */
    public long uID = 0L;
    /**
     * 信息
     */
    public String strInfo = "";
    /**
     * 取消按钮
     */
    public String strCancel = "";
    /**
     * 按钮文字
     */
    public String strDoText = "";
    /**
     * 按钮动作
     */
    public String strDoAction = "";

    public String className() {
        return "KP.SLoginT";
    }

    public String fullClassName() {
        return "KP.SLoginT";
    }

    public SLoginT() {
		
    }

    public SLoginT(long uID, String strInfo, String strCancel, String strDoText, String strDoAction) {
        this.uID = uID;
        this.strInfo = strInfo;
        this.strCancel = strCancel;
        this.strDoText = strDoText;
        this.strDoAction = strDoAction;
    }

    public long getUID() {
        return this.uID;
    }

    public void setUID(long uID) {
        this.uID = uID;
    }

    public String getStrInfo() {
        return this.strInfo;
    }

    public void setStrInfo(String strInfo) {
        this.strInfo = strInfo;
    }

    public String getStrCancel() {
        return this.strCancel;
    }

    public void setStrCancel(String strCancel) {
        this.strCancel = strCancel;
    }

    public String getStrDoText() {
        return this.strDoText;
    }

    public void setStrDoText(String strDoText) {
        this.strDoText = strDoText;
    }

    public String getStrDoAction() {
        return this.strDoAction;
    }

    public void setStrDoAction(String strDoAction) {
        this.strDoAction = strDoAction;
    }

    public boolean equals(Object o) {
        if (o == null) return false;
        SLoginT t = (SLoginT) o;
        return (JceUtil.equals(this.uID, t.uID))
                && (JceUtil.equals(this.strInfo, t.strInfo))
                && (JceUtil.equals(this.strCancel, t.strCancel))
                && (JceUtil.equals(this.strDoText, t.strDoText))
                && (JceUtil.equals(this.strDoAction, t.strDoAction));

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

    /**
     * There is no null check here, unlike the optional fields of the login request. All five tags
     * are always emitted, because readFrom requires every one.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.uID, 0);
        _os.write(this.strInfo, 1);
        _os.write(this.strCancel, 2);
        _os.write(this.strDoText, 3);
        _os.write(this.strDoAction, 4);
    }

    /**
     * The id is decoded as a long, using its current value as the type hint. The four strings are
     * read by tag.
     */
    public void readFrom(JceInputStream _is) {
        this.uID = _is.read(this.uID, 0, true);

        // The tags must match writeTo one for one: info 1, cancel 2, button text 3, action 4.
        // Swapping two of them would silently exchange the labels on the receiving side.
        this.strInfo = _is.readString(1, true);

        this.strCancel = _is.readString(2, true);

        this.strDoText = _is.readString(3, true);

        this.strDoAction = _is.readString(4, true);
    }

    /**
     * Prints the five fields with their names, in tag order.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uID, "uID");
        _ds.display(this.strInfo, "strInfo");
        _ds.display(this.strCancel, "strCancel");
        _ds.display(this.strDoText, "strDoText");
        _ds.display(this.strDoAction, "strDoAction");
    }

    /**
     * Only strDoAction, the last field, gets the false flag. The four fields before it each get
     * true so that a following value comes after them.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uID, true);
        _ds.displaySimple(this.strInfo, true);
        _ds.displaySimple(this.strCancel, true);
        _ds.displaySimple(this.strDoText, true);
        _ds.displaySimple(this.strDoAction, false);
    }

}
