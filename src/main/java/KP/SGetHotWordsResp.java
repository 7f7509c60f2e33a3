/*
 * Holds five optional lists of strings and moves them through the JCE tagged stream at tags 0 to
 * 4, in declaration order from vecWords to vecSearchWords. Each list is written only when non-null
 * and read back as optional, so any subset of them can appear in a payload. Five static sample
 * lists, each holding one empty string and shared by all instances, serve only as element-type
 * samples for decoding. equals compares all five lists through JceUtil.equals, and the display
 * methods print them in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with the search hot words.
 */
public final class SGetHotWordsResp extends JceStruct implements Cloneable
{
    /**
     * Tag 0; like the other four lists it starts null and stays null until set or decoded.
     */
    public ArrayList<String> vecWords = null;
    public ArrayList<String> vecAlbumWords = null;
    public ArrayList<String> vecStoryWords = null;
    public ArrayList<String> vecHostWords = null;
    public ArrayList<String> vecSearchWords = null;

    public SGetHotWordsResp()
    {
    }

    /**
     * Stores the five references as given, so later changes to a caller's list show up in this
     * object too.
     */
    public SGetHotWordsResp(ArrayList<String> vecWords, ArrayList<String> vecAlbumWords, ArrayList<String> vecStoryWords, ArrayList<String> vecHostWords, ArrayList<String> vecSearchWords)
    {
        this.vecWords = vecWords;
        this.vecAlbumWords = vecAlbumWords;
        this.vecStoryWords = vecStoryWords;
        this.vecHostWords = vecHostWords;
        this.vecSearchWords = vecSearchWords;
    }

    public String className() {
        return "KP.SGetHotWordsResp";
    }

    public String fullClassName() {
        return "KP.SGetHotWordsResp";
    }

    public ArrayList<String> getVecWords() {
        return vecWords;
    }

    public void setVecWords(ArrayList<String> vecWords) {
        this.vecWords = vecWords;
    }

    public ArrayList<String> getVecAlbumWords() {
        return vecAlbumWords;
    }

    public void setVecAlbumWords(ArrayList<String> vecAlbumWords) {
        this.vecAlbumWords = vecAlbumWords;
    }

    public ArrayList<String> getVecStoryWords() {
        return vecStoryWords;
    }

    public void setVecStoryWords(ArrayList<String> vecStoryWords) {
        this.vecStoryWords = vecStoryWords;
    }

    public ArrayList<String> getVecHostWords() {
        return vecHostWords;
    }

    public void setVecHostWords(ArrayList<String> vecHostWords) {
        this.vecHostWords = vecHostWords;
    }

    public ArrayList<String> getVecSearchWords() {
        return vecSearchWords;
    }

    public void setVecSearchWords(ArrayList<String> vecSearchWords) {
        this.vecSearchWords = vecSearchWords;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetHotWordsResp t = (SGetHotWordsResp) o;
        return (
            JceUtil.equals(this.vecWords, t.vecWords)
            && JceUtil.equals(this.vecAlbumWords, t.vecAlbumWords)
            && JceUtil.equals(this.vecStoryWords, t.vecStoryWords)
            && JceUtil.equals(this.vecHostWords, t.vecHostWords)
            && JceUtil.equals(this.vecSearchWords, t.vecSearchWords)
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
            // Object.clone is shallow; the clone shares all five lists with this instance.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Each null check drops that list from the output; with all five null, the encoded body is
        // empty.
        if (null != this.vecWords) {
            _os.write(this.vecWords, 0);
        }
        if (null != this.vecAlbumWords) {
            _os.write(this.vecAlbumWords, 1);
        }
        if (null != this.vecStoryWords) {
            _os.write(this.vecStoryWords, 2);
        }
        if (null != this.vecHostWords) {
            _os.write(this.vecHostWords, 3);
        }
        if (null != this.vecSearchWords) {
            _os.write(this.vecSearchWords, 4);
        }
    }

    /**
     * One sample per tag, even though all five share the same String element type.
     */
    static ArrayList<String> cache_vecWords = new ArrayList<String>();
    static ArrayList<String> cache_vecAlbumWords = new ArrayList<String>();
    static ArrayList<String> cache_vecStoryWords = new ArrayList<String>();
    static ArrayList<String> cache_vecHostWords = new ArrayList<String>();
    static ArrayList<String> cache_vecSearchWords = new ArrayList<String>();
    static {
        // Each sample holds a single empty string so the stream decodes String elements for its
        // tag.
        cache_vecWords.add("");
        cache_vecAlbumWords.add("");
        cache_vecStoryWords.add("");
        cache_vecHostWords.add("");
        cache_vecSearchWords.add("");
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // All five reads pass false, so a payload missing any tag still decodes; tags are read in
        // the same 0 to 4 order writeTo uses.
        this.vecWords = (ArrayList<String>) _is.read(cache_vecWords, 0, false);
        this.vecAlbumWords = (ArrayList<String>) _is.read(cache_vecAlbumWords, 1, false);
        this.vecStoryWords = (ArrayList<String>) _is.read(cache_vecStoryWords, 2, false);
        this.vecHostWords = (ArrayList<String>) _is.read(cache_vecHostWords, 3, false);
        this.vecSearchWords = (ArrayList<String>) _is.read(cache_vecSearchWords, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Each list is printed under its field name at the indent level given by _level.
        _ds.display(this.vecWords, "vecWords");
        _ds.display(this.vecAlbumWords, "vecAlbumWords");
        _ds.display(this.vecStoryWords, "vecStoryWords");
        _ds.display(this.vecHostWords, "vecHostWords");
        _ds.display(this.vecSearchWords, "vecSearchWords");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The first four lists pass true so a separator follows each; only the last passes false.
        _ds.displaySimple(this.vecWords, true);
        _ds.displaySimple(this.vecAlbumWords, true);
        _ds.displaySimple(this.vecStoryWords, true);
        _ds.displaySimple(this.vecHostWords, true);
        _ds.displaySimple(this.vecSearchWords, false);
    }
}
