/*
 * Console check of the AES helper: it encrypts one fixed sample string, decrypts one fixed encoded
 * string, and prints each input beside its result.
 */
package cn.mitalor.app.http.utils;

public class Test {

    public static void main(String[] args) {
        String content = "13800000000";
        String contentD = "lIYOd2RalWrnT4asZxauCQ==";

        System.out.println("test ===> content = " + content);
        System.out.println("test ===> content aes e = " + AES.encrypt(content));
        System.out.println("test ===> contentD = " + contentD);
        System.out.println("test ===> contentD aes d = " + AES.decrypt(contentD));

    }

}
