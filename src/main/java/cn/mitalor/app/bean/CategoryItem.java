package cn.mitalor.app.bean;

/**
 * Boxed fields match the sample record below; unset values stay null.
 */
public class CategoryItem {
// {"category_name": "科技", "category_id": 45, "activity_count": 0}
   public Integer category_id;
   public Integer activity_count;
   public String category_name;
}
