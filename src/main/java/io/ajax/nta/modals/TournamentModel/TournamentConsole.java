package io.ajax.nta.modals.TournamentModel;

/**
 * A console chip of the tournament filter: its title and console code (1 PlayStation, 2 Xbox).
 */
public class TournamentConsole {
    private String title;
    private int id;
    private boolean selected;

    public TournamentConsole(String title, int id, boolean selected) {
        this.title = title;
        this.id = id;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
