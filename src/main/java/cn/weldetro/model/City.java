package cn.weldetro.model;

/**
 * A city of the city list: type 0 is a header row, 1 a city.
 */
public class City implements Comparable<City> {
    private String name;
    private String sortLetters;
    private int type;

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * type is not set here, so a new City keeps 0 until setType is called.
     */
    public City(String name, String sortLetters) {
        this.name = name;
        this.sortLetters = sortLetters;
    }

    /** Cities sort by their sort letters (the pinyin of the name). */
    @Override
    public int compareTo(City another) {
        // A null sort letters counts as empty, so such a city sorts ahead of all others. The
        // String compare is case-sensitive.
        String a = sortLetters == null ? "" : sortLetters;
        String b = another.sortLetters == null ? "" : another.sortLetters;
        return a.compareTo(b);
    }
}
