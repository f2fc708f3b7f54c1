// Stand-in for AndroidPicker's area entity: the id and name that provinces, cities and counties share.
package cn.qqtheme.framework.entity;

public abstract class Area {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
