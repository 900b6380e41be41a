/*
 * Describes one fragment page: its page code, optional name, data source, layout type, how
 * children are switched and whether it acts as a landing page. Only the home page may hold child
 * pages, which form a tree that toString prints recursively.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;

public class FragmentInfo {
    private List<FragmentInfo> children = new ArrayList();
    private int dataSource;
    private int layoutType;
    /**
     * The children switch type starts at 100 unless set.
     */
    private int childrenSwitchType = 100;
    private int page;
    private String name;
    private boolean asLandPage = false;

    public FragmentInfo(int page) {
        this.page = page;
    }

    public FragmentInfo(String name, int page) {
        this.name = name;
        this.page = page;
    }

    public void addChild(FragmentInfo info) {
        // 1000 is the home page
        if (page == 1000) {
            children.add(info);
        } else {
            // Any other page code fails fast with an unchecked exception instead of storing the
            // child.
            throw new RuntimeException("Only home page can add child fragment!");
        }
    }

    public void clearChildren() {
        children.clear();
    }

    /**
     * Returns the live list, so callers can change children without passing addChild's home-page
     * check.
     */
    public List<FragmentInfo> getChildren() {
        return children;
    }

    //data source
    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    //children switch type
    public int getChildrenSwitchType() {
        return childrenSwitchType;
    }

    public void setChildrenSwitchType(int childrenSwitchType) {
        this.childrenSwitchType = childrenSwitchType;
    }


    /**
     * The page code is fixed at construction; it has no setter.
     */
    public int getPage() {
        return page;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAsLandPage() {
        return asLandPage;
    }

    public void setAsLandPage(boolean asLandPage) {
        this.asLandPage = asLandPage;
    }

    @Override
    public String toString() {
        // Children are printed through their own toString, so a deep tree yields a long string.
        return "FragmentInfo{" +
                "children=" + children +
                ", mDataSource=" + dataSource +
                ", mFragmentLayoutType=" + layoutType +
                ", mChildrenSwitchType=" + childrenSwitchType +
                ", mPage=" + page +
                ", mName='" + name + '\'' +
                ", asLandPage=" + asLandPage +
                '}';
    }
}
