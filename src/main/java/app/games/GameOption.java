package app.games;

/**
 * Represents the option for selection in the mini game.
 * The option can have the state to be correct or incorrect answer.
 *
 */
public class GameOption {

    /**
     * option snippet in html
     */
    public final String text;

    /**
     * solved state: correct (true), incorrect (false) or unsolved (null)
     */
    public Boolean solved;

    /**
     * Markup is stripped before storing, so options differing only in markup compare and hash as
     * equal.
     */
    public GameOption(String option) {
        text = GameStore.stripMarkup(option);
    }

    /**
     * Unsolved (null) counts the same as incorrect.
     */
    public boolean isSolved() {
        return solved != null && solved;
    }

    /**
     * Equality ignores the solved state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GameOption that = (GameOption) o;

        return text != null ? text.equals(that.text) : that.text == null;
    }

    @Override
    public int hashCode() {
        return text != null ? text.hashCode() : 0;
    }

}
