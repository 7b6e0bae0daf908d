/*
 * Holds one advert's Url and Image strings, both null until set.
 */
package cn.mitalor.app.bean;

public class ClazzAdver {

        public String Url;

        public String Image;
}
