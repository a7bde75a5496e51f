// Stand-in for the cjf Chinese converter (cn.com.cjf.ChineseJF), which no registry serves:
// simplified (jian) to traditional (fan) Chinese and back.
package cn.com.cjf;

public interface ChineseJF {

    String chineseJan2Fan(String text);

    String chineseFan2Jan(String text);
}
