package cn.mitalor.app.bean;

//课程收藏bean
public class CollectInfo {
}
