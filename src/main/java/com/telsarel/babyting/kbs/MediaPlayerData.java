/*
 * Plain holder for a track's tag, path, name and icon strings.
 */
package com.telsarel.babyting.kbs;

public class MediaPlayerData {
    public String tag;
    public String path;
    public String name;
    public String icon;
}
