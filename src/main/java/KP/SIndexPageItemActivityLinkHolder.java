/*
 * Mutable single-field box holding one SIndexPageItemActivityLink reference, which any holder of
 * the box may replace.
 */
package KP;

public final class SIndexPageItemActivityLinkHolder{
    public SIndexPageItemActivityLink value;
    public SIndexPageItemActivityLinkHolder(){
    }

    public SIndexPageItemActivityLinkHolder(SIndexPageItemActivityLink value){
        this.value = value;
    }
}
