/*
 * Names the raw audio resources of R.raw: three separate sounds and twenty-one tracks.
 */
package common;

import com.dalbeza.krishnasongsangrah.R;

public abstract class RawResources
{
    /**
     * The three sounds kept apart from the tracks, with ambientSound first.
     */
    public static final int ambientSound = R.raw.ambient_sound;
    public static final int firstSound = R.raw.first_sound;
    public static final int secondSound = R.raw.second_sound;
    /**
     * Twenty-one tracks, track01 to track21, as many as there are covers in DrawableResources.
     */
    public static final int track01 = R.raw.track01;
    public static final int track02 = R.raw.track02;
    public static final int track03 = R.raw.track03;
    public static final int track04 = R.raw.track04;
    public static final int track05 = R.raw.track05;
    public static final int track06 = R.raw.track06;
    public static final int track07 = R.raw.track07;
    public static final int track08 = R.raw.track08;
    public static final int track09 = R.raw.track09;
    public static final int track10 = R.raw.track10;
    public static final int track11 = R.raw.track11;
    public static final int track12 = R.raw.track12;
    public static final int track13 = R.raw.track13;
    public static final int track14 = R.raw.track14;
    public static final int track15 = R.raw.track15;
    public static final int track16 = R.raw.track16;
    public static final int track17 = R.raw.track17;
    public static final int track18 = R.raw.track18;
    public static final int track19 = R.raw.track19;
    public static final int track20 = R.raw.track20;
    public static final int track21 = R.raw.track21;
}
