/*
 * Mutable record of eight string fields plus a public int count. It can be built empty, copied
 * from another instance, or filled from explicit values, and has plain getters and setters.
 */
package fm.qingting.qtradio.model;

public class SearchBasic {
    /**
     * Starts at 0 and is not copied by the copy constructor, so every copy begins with count 0
     * whatever the source held.
     */
    public int count = 0;
    private String id;
    private String cid;
    private String name;
    private String type;
    private String typeName;
    private String rank;
    private String catid;
    private String categoryType;

    public SearchBasic() {
    }

    /**
     * Copies all eight string references but not count; a null source throws NullPointerException
     * on the first field read.
     */
    public SearchBasic(SearchBasic source) {
        id = source.id;
        cid = source.cid;
        name = source.name;
        type = source.type;
        typeName = source.typeName;
        rank = source.rank;
        catid = source.catid;
        categoryType = source.categoryType;
    }

    /**
     * The seven-argument form sets catid to the empty string rather than leaving it null, so
     * getCatid returns "" after this constructor.
     */
    public SearchBasic(String id, String cid, String name, String type, String typeName, String rank, String categoryType) {
        super();
        this.id = id;
        this.cid = cid;
        this.name = name;
        this.type = type;
        this.typeName = typeName;
        this.rank = rank;
        this.catid = "";
        this.categoryType = categoryType;
    }

    /**
     * catid comes after categoryType here, so positional callers must not swap these two adjacent
     * strings; the compiler cannot catch that.
     */
    public SearchBasic(String id, String cid, String name, String type, String typeName, String rank, String categoryType, String catid) {
        super();
        this.id = id;
        this.cid = cid;
        this.name = name;
        this.type = type;
        this.typeName = typeName;
        this.rank = rank;
        this.catid = catid;
        this.categoryType = categoryType;
    }

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getRank() {
        return rank;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getCatid() {
        return catid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }
}
