/*
 * Models one dish, built mostly from a server JSON object by parse(JSONObject), with
 * parse(InputStream) as a wrapper that reads the stream, takes its "result" object and hands it to
 * the same parser. Each optional key is copied only when present, and later keys override earlier
 * ones for the same field. Two taste lists are kept. The full list comes from "taste_names" and
 * the chosen list from "menu_taste". tasteToString works from the isSelected flags in the full
 * list. The ordered quantity lives in dateNumber, and a quantity for the alternate price lives
 * inside otherPrice.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜谱实体类
 */
public class Menu extends Entity {

    public void setCutPosition(int cutPosition) {
        this.cutPosition = cutPosition;
    }

    public int getCutPosition() {
        return cutPosition;
    }

    /**
     * Stores into dateNumber, which getMenuNumber reads back; parse fills it from "order_number"
     * and then from "number".
     */
    public void setMenuNumber(int number) {
        this.dateNumber = number;
    }

    /**
     * When otherPrice is null the number is dropped, and getMenuOtherNumber then reports 0.
     */
    public void setMenuOtherNumber(int number) {
        if (this.otherPrice != null) {
            this.otherPrice.selNum = number;
        }
    }

    public int getMenuNumber() {
        return this.dateNumber;
    }

    public int getMenuOtherNumber() {
        return this.otherPrice == null ? 0 : this.otherPrice.selNum;
    }

    public void setMenuName(String name) {
        this.menuName = name;
    }

    public String getMenuName() {
        return this.menuName;
    }

    public void setMenuTop(int top_id) {
        this.topID = top_id;
    }

    public int getMenuTop() {
        return this.topID;
    }

    public void setMenuID(int menu_id) {
        this.menuID = menu_id;
    }

    public int getMenuID() {
        return this.menuID;
    }

    public void setMenuPrices(String prices) {
        this.menuPrice = prices;
    }

    public String getMenuPrice() {
        return this.menuPrice;
    }

    public void setRealPrices(String prices) {
        this.realPrice = prices;
    }

    public String getRealPrice() {
        return this.realPrice;
    }

    public void setMenuScore(int score) {
        this.menuScore = score;
    }

    public int getMenuScore() {
        return this.menuScore;
    }

    public void setMenuEates(int eates) {
        this.menuEates = eates;
    }

    public int getMenuEates() {
        return this.menuEates;
    }

    public void setMenulikes(int likes) {
        this.menuLikes = likes;
    }

    public int getMenuLikes() {
        return this.menuLikes;
    }

    public void setMenuSort(String sort) {
        this.menuSort = sort;
    }

    public String getMenuSort() {
        return this.menuSort;
    }

    public void setMenuNewComments(String news) {
        this.newComments = news;
    }

    public String getMenuNewComments() {
        return this.newComments;
    }

    public void setMenuImage(String image) {
        this.menuPic = image;
    }

    public String getMenuImage() {
        return this.menuPic;
    }

    public void setMenuImageBig(String image) {
        this.pic = image;
    }

    public String getMenuImageBig() {
        return this.pic;
    }

    @Override
    public String getUrl() {
        // Always null, so any caller reading a URL from a Menu has to handle null.
        return null;
    }

    /**
     * Defaults to "" so the name stays non-null when parse stops before reaching "name"; MenuList
     * compares names with equals and relies on this.
     */
    private String menuName = ""; // 菜谱名称
    private String realPrice = ""; // 实际价格
    private int menuID; // 菜谱编号
    private int topID;  //菜品分类ID
    private String menuPrice; // 菜价
    /**
     * Ordered quantity, 0 until set by parse or setMenuNumber.
     */
    private int dateNumber = 0; // 数量
    private int cutPosition;  //断层位置
    public boolean isShowCutOff = false; //是否显示别处断了
    public boolean isDisplayCutLine = false;  //是否显示断线
    public boolean isSelected = false;
    public boolean isChecked = false;
    public boolean isShowData = false;  //全部显示
    private int menuScore; // 评分
    private int menuEates; // 点此次数
    private int menuLikes; // 喜欢的次数
    private String menuSort; // 最新或热度
    private String newComments; // 最新评论
    private String menuPic; // 菜谱图
    private String assistFood; // 辅助原料
    private String mainFood; // 主要原料
    private String fatInfo; // 功效
    private int commentCount;
    private String pubDate;
    private int restaurantID;
    private String restaurantName;
    private String catName;
    private String imgSmall;
    private String info;
    private String menuTaste;
    private String pic;
    /**
     * Stays null until setTastes runs, which parse does only when "taste_names" is present.
     */
    private ArrayList<Taste> menuTastes;
    /**
     * Starts as an empty list, so getSelectedTastes returns a list even when no "menu_taste" key
     * was parsed.
     */
    private ArrayList<Taste> selectedMenuTastes = new ArrayList<Taste>();

    public boolean isBackWorking = false;

    /**
     * Null means the dish has no alternate price; parse sets it from the first inner array of
     * "more_price_json".
     */
    public MenuOtherPrice otherPrice;

    /**
     * Default counting unit, replaced by the "unit" key when the order line carries one.
     */
    private String menuUnit = "个"; // 单位，订单里的菜按行带 unit

    public String getMenuUnit() {
        return menuUnit;
    }

    /**
     * Matches by menu ID rather than by object identity, so a different Menu with the same ID
     * counts as selected; an empty list gives false.
     */
    public static boolean isHaveSelected(Menu menu, ArrayList<Menu> menus) {
        for (int i = 0; i < menus.size(); i++) {
            Menu item = menus.get(i);
            if (item.getMenuID() == menu.getMenuID()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Optional keys are guarded by has, but "price" and "name" are read without a guard. A missing
     * one throws a JSONException, which is caught below, and the menu is returned partly filled:
     * without "price", the ID and likes are set but the name stays "".
     */
    public static Menu parse(JSONObject menuInfo) {
        Menu menu = new Menu();
        try {
            if (menuInfo.has("pk_menu")) {
                menu.setMenuID(StringUtils.toInt(menuInfo.getString("pk_menu")));
            }

            // Read after "pk_menu", so "fk_menu" wins when both keys are present.
            if (menuInfo.has("fk_menu")) {
                menu.setMenuID(StringUtils.toInt(menuInfo.getString("fk_menu")));
            }

            if (menuInfo.has("likes")) {
                menu.setMenulikes(StringUtils.toInt(menuInfo.getString("likes")));
            }

            menu.setMenuPrices(menuInfo.getString("price"));

            if (menuInfo.has("real_price")) {
                menu.setRealPrices(menuInfo.getString("real_price"));
            }

            if (menuInfo.has("main_food")) {
                menu.setMainFood(menuInfo.getString("main_food"));
            }

            if (menuInfo.has("food_info")) {
                menu.setFatInfo(menuInfo.getString("food_info"));
            }

            if (menuInfo.has("assist_food")) {
                menu.setAssistFood(menuInfo.getString("assist_food"));
            }

            if (menuInfo.has("info")) {
                menu.setInfo(menuInfo.getString("info"));
            }

            menu.setMenuName(menuInfo.getString("name"));
            if (menuInfo.has("cat_name")) {
                menu.setCategoryName(menuInfo.getString("cat_name"));
            }

            ArrayList<Taste> tastes;
            // An empty "taste_names" value yields an empty list rather than null. "a,b" yields two
            // Taste objects named "a" and "b", both unselected.
            if (menuInfo.has("taste_names")) {

                tastes = new ArrayList<Taste>();
                String taste_name = menuInfo.getString("taste_names");
                if (!StringUtils.isEmpty(taste_name)) {
                    String[] menu_taste_names = taste_name.split(",");
                    for (int i = 0; i < menu_taste_names.length; i++) {
                        Taste taste = new Taste();
                        taste.setName(menu_taste_names[i]);
                        tastes.add(taste);
                    }
                }
                menu.setTastes(tastes);
            }

            // Unlike the branch above there is no empty check, so an empty "menu_taste" splits
            // into one Taste with an empty name; the raw string is also kept through setMenutaste.
            if (menuInfo.has("menu_taste")) {
                String menu_taste = menuInfo.getString("menu_taste");
                String[] menu_tastes = menu_taste.split(",");
                tastes = new ArrayList<Taste>();
                for (int i = 0; i < menu_tastes.length; i++) {
                    Taste taste = new Taste();
                    taste.setName(menu_tastes[i]);
                    tastes.add(taste);
                }

                menu.setSelectedTastes(tastes);
                menu.setMenutaste(menuInfo.getString("menu_taste"));
            }

            if (menuInfo.has("pic_src")) {
                // The same "pic_src" value fills both the small and the big image fields.
                menu.setMenuImage(menuInfo.getString("pic_src"));
                menu.setMenuImageBig(menuInfo.getString("pic_src"));
            }
            if (menuInfo.has("comments")) {
                menu.setCommentCount(StringUtils.toInt(menuInfo.getString("comments")));
            }
            if (menuInfo.has("new_comments")) {
                menu.setMenuNewComments(menuInfo.getString("new_comments"));
            }
            if (menuInfo.has("fk_restaurant")) {
                menu.setRestaurantID(StringUtils.toInt(menuInfo.getString("fk_restaurant")));
            }
            if (menuInfo.has("restaurant")) {
                Restaurant restaurant = Restaurant.parse(menuInfo.getJSONObject("restaurant"));
                menu.setRestaurantName(restaurant.getRestaurantName());
            }

            // Checked after the nested "restaurant" object, so a flat "restaurant_name" overrides
            // the name taken from it.
            if (menuInfo.has("restaurant_name")) {
                menu.setRestaurantName(menuInfo.getString("restaurant_name"));
            }

            if (menuInfo.has("top")) {
                menu.setMenuTop(StringUtils.toInt(menuInfo.getString("top")));
            }

            if (menuInfo.has("order_number")) {
                menu.setMenuNumber(StringUtils.toInt(menuInfo.getString("order_number")));
            }

            // Checked after "order_number", so "number" wins when both are present.
            if (menuInfo.has("number")) {
                menu.setMenuNumber(StringUtils.toInt(menuInfo.getString("number")));
            }
            if (menuInfo.has("unit")) {
                menu.menuUnit = menuInfo.getString("unit");
            }

            // The value is a string holding a JSON array of arrays. Only the first inner array is
            // parsed: "[[x],[y]]" uses [x]. An empty array "[]" clears otherPrice. Invalid text
            // throws a JSONException, which the catch below absorbs.
            if (menuInfo.has("more_price_json")) {
                String priceJson = menuInfo.getString("more_price_json");
                JSONArray ary = new JSONArray(priceJson);
                if (ary.length() > 0) {
                    JSONArray everyAry = ary.getJSONArray(0);
                    menu.otherPrice = MenuOtherPrice.parse(everyAry);
                }
                else {
                    menu.otherPrice = null;
                }
            }
        } catch (JSONException e) {
            // Any JSON failure is swallowed, so callers always get a Menu object and cannot tell a
            // complete parse from a partial one.
            e.printStackTrace();
        }
        return menu;
    }

    private void setSelectedTastes(ArrayList<Taste> tastes) {
        this.selectedMenuTastes = tastes;
    }

    public ArrayList<Taste> getSelectedTastes() {
        return this.selectedMenuTastes;
    }

    public void setTastes(ArrayList<Taste> tastes) {
        this.menuTastes = tastes;
    }

    public ArrayList<Taste> getTastes() {
        return this.menuTastes;
    }

    /**
     * Requires menuTastes to be set first, through setTastes or a parse with "taste_names". The
     * names of selected tastes are joined with commas and the trailing comma is cut: a(selected),
     * b, c(selected) gives "a,c"; none selected gives "".
     */
    public String tasteToString() {
        String tas = "";

        for (int i = 0; i < this.menuTastes.size(); i++) {
            Taste taste = this.menuTastes.get(i);
            if (taste.isSelected) {
                tas += taste.getName() + ",";
            }
        }

        if (tas.length() > 0) {
            tas = tas.substring(0, tas.length() - 1);
        }

        return tas;
    }

    /**
     * 设置和获取菜谱所属店家
     */
    public void setRestaurantName(String restaurant_name) {
        this.restaurantName = restaurant_name;
    }

    public String getRestaurantName() {
        return this.restaurantName;
    }

    public void setRestaurantID(int restaurant_id) {
        this.restaurantID = restaurant_id;
    }

    public int getRestaurantID() {
        return this.restaurantID;
    }

    /**
     * Returns null when the stream cannot be read or the text is not a JSON object. When "result"
     * is missing it returns the blank Menu created just before.
     */
    public static Menu parse(InputStream inputStream) {
        Menu menu = null;

        try {
            String jsonStr = inputStream2String(inputStream);
            JSONObject jsonObject = new JSONObject(jsonStr);
            menu = new Menu();
            JSONObject menuInfo = jsonObject.getJSONObject("result");

            // Replaces the blank Menu with the parsed one; parse(JSONObject) catches its own JSON
            // errors, so this call does not throw.
            menu = parse(menuInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return menu;
    }

    private void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return this.info;
    }

    public void setAssistFood(String assistFood) {
        this.assistFood = assistFood;
    }

    public String getAssistFood() {
        return assistFood;
    }

    public void setMainFood(String mainFood) {
        this.mainFood = mainFood;
    }

    public String getMainFood() {
        return mainFood;
    }

    public String getMenutaste() {
        return this.menuTaste;
    }

    public void setMenutaste(String menuTaste) {
        this.menuTaste = menuTaste;
    }

    /**
     * 设置和获取功效
     *
     * @param fatInfo
     */
    public void setFatInfo(String fatInfo) {
        this.fatInfo = fatInfo;
    }

    public String getFatInfo() {
        return this.fatInfo;
    }

    public void setCategoryName(String catName) {
        this.catName = catName;
    }

    public String getCategoryName() {
        return this.catName;
    }

    public String getPubDate() {
        return pubDate;
    }

    /**
     * @param pubDate
     *            the pubDate to set
     */
    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * @return the commentCount
     */
    public int getCommentCount() {
        return commentCount;
    }

    /**
     * @param commentCount
     *            the commentCount to set
     */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getImgSmall() {
        return imgSmall;
    }

    public void setImgSmall(String imgSmall) {
        this.imgSmall = imgSmall;
    }

}
