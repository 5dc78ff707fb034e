/*
 * Pairs a name, stripped of markup by GameStore.stripMarkup, with a GameOption built from the raw
 * value. equals and hashCode compare both fields, while matches compares only the option text.
 */
package app.games;

public class GameKey {

    /**
     * Game key name.
     */
    public String name;

    /**
     * Game key value.
     */
    public GameOption value;

    public GameKey(String name, String value) {
        this.name = GameStore.stripMarkup(name);
        this.value = new GameOption(value);
    }

    /**
     * A null name and an empty name both count as empty.
     */
    public boolean isEmpty() {
        return name == null || name.isEmpty();
    }

    /**
     * Returns true only when both texts are non-null and equal, so a null value never matches
     * anything.
     */
    public boolean matches(GameOption option) {
        if (value != null) {
            return option != null && option.text != null && option.text.equals(value.text);
        }
        return false;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || GameKey.class != o.getClass()) return false;

        final GameKey gameKey = (GameKey) o;

        if (name != null ? !name.equals(gameKey.name) : gameKey.name != null) return false;
        return value != null ? value.equals(gameKey.value) : gameKey.value == null;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
