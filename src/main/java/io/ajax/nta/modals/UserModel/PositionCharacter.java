/*
 * Keeps one shared int, starting at 0, in a lazily created single instance, so every caller reads
 * and writes the same value.
 */
package io.ajax.nta.modals.UserModel;

public class PositionCharacter {
    private int mPositionCharacter = 0;

    private static PositionCharacter positionCharacter;
    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static PositionCharacter getPositionCharacter(){
        if (positionCharacter==null){
            positionCharacter = new PositionCharacter();
        }
        return positionCharacter;
    }

    public int getmPositionCharacter() {
        return mPositionCharacter;
    }

    public void setmPositionCharacter(int mPositionCharacter) {
        this.mPositionCharacter = mPositionCharacter;
    }
}
