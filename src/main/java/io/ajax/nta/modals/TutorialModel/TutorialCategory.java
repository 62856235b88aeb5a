/*
 * Describes one tutorial category that is built through its constructor rather than mapped by
 * Gson, plus a mutable selection flag.
 */
package io.ajax.nta.modals.TutorialModel;

public class TutorialCategory {
    private String id;
    private String imgBackground;
    private String name;
    private int totalResult;
    /**
     * Not set by the constructor, so every new category starts unselected (false) until
     * setSelected is called.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Stores the four values as given, with no null or range checks; totalResult may be any int.
     */
    public TutorialCategory(String id, String imgBackground, String name, int totalResult) {
        this.id = id;
        this.imgBackground = imgBackground;
        this.name = name;
        this.totalResult = totalResult;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgBackground() {
        return imgBackground;
    }

    public void setImgBackground(String imgBackground) {
        this.imgBackground = imgBackground;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalResult() {
        return totalResult;
    }

    public void setTotalResult(int totalResult) {
        this.totalResult = totalResult;
    }
}
