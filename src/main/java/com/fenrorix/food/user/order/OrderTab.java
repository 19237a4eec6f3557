/*
 * Defines the four order-list tabs. Each tab holds an index, a catalog value for the list, a title
 * string resource and the class of the fragment that shows it. All four use OrderFragment, and
 * each one's catalog equals its index. getTabByIdx finds a tab by index by scanning values().
 */
package com.fenrorix.food.user.order;

import com.fenrorix.activity.R;

/**
 * 订单Tab
 */
public enum OrderTab {


    /**
     * 全部订单
     */
    ALL(0, 0, R.string.frame_title_menu_order_all, OrderFragment.class),

    /**
     * 未成交订单
     */
    UNPAY(1, 1, R.string.frame_title_menu_order_undeal,  OrderFragment.class),


    /**
     * 已成交订单
     */
    SUCCESSPAY(2, 2, R.string.frame_title_menu_order_dealed,  OrderFragment.class),

    /**
     * 失败订单
     */
    FAILPAY(3, 3, R.string.frame_title_menu_order_back,  OrderFragment.class);

    private int idx;
    private Class<?> clz;
    private int title;
    private int catalog;

    /**
     * The arguments come in the order index, catalog, title, class, which differs from the order
     * the fields are declared.
     */
    private OrderTab(int _idx, int _catalog, int _title, Class<?> _clz) {
        idx = _idx;
        clz = _clz;
        setCatalog(_catalog);
        setTitle(_title);
    }
    /**
     * 根据索引idx获取Tab
     * 
     * @param idx
     *            索引idx
     * @return 没有则返回所有
     */
    public static OrderTab getTabByIdx(int idx) {
        for (OrderTab p : values()) {
            if (p.getIdx() == idx) {
                return p;
            }
        }
        return ALL;
    }

    /**
     * 获得该tab对应展示fragment的类Class
     */
    public Class<?> getClz() {
        return clz;
    }

    /**
     * Each setter changes the single shared enum constant, so the new value is seen everywhere
     * that tab is used. setIdx also changes which tab getTabByIdx returns.
     */
    public void setClz(Class<?> clz) {
        this.clz = clz;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getCatalog() {
        return catalog;
    }

    public void setCatalog(int catalog) {
        this.catalog = catalog;
    }

}
