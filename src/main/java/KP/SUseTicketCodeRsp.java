/*
 * Response with a single long amount field. writeTo writes it under Jce tag 0 and readFrom reads
 * it back from tag 0; the display methods render it for logs.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

// 扫码请求回包
public final class SUseTicketCodeRsp extends JceStruct implements Cloneable {

    /**
     * 优惠券金额
     */
    public long uPeas = 0L;


    public String className() {
        return "KP.SUseTicketCodeRsp";
    }


    public String fullClassName() {
        return "KP.SUseTicketCodeRsp";
    }


    public SUseTicketCodeRsp() {
    }

    public SUseTicketCodeRsp(long uPeas) {
        this.uPeas = uPeas;
    }


    

    public long getUPeas() {
        return uPeas;
    }

    public void setUPeas(long uPeas) {
        this.uPeas = uPeas;
    }


    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SUseTicketCodeRsp t = (SUseTicketCodeRsp) o;
        return (JceUtil.equals(uPeas, t.uPeas));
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
        // Changing tag 0 here without also changing readFrom and the peer would make the amount
        // unreadable.
        _os.write(uPeas, 0);
    }


    @Override
    public void readFrom(JceInputStream _is) {
        // The field passes its own value as the fallback but is marked required, so a message
        // without tag 0 fails to decode instead of silently keeping 0.
        uPeas = _is.read(uPeas, 0, true);
    }


    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(uPeas, "uPeas");
    }


    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // With only one field there is nothing to separate, so the flag is false.
        _ds.displaySimple(uPeas, false);
    }

}
