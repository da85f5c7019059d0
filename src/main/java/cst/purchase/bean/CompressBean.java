/*
 * Pairs an image's original path with its compressed output path. The fields are volatile, so a
 * value set on one thread is seen by another.
 */
package cst.purchase.bean;

/**
 * 待压缩图片：原图路径和压缩后路径，界面线程写入，上传线程读取
 */
public class CompressBean {
    private volatile String source;
    private volatile String dest;

    public CompressBean(String source, String dest) {
        this.source = source;
        this.dest = dest;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    /** 源路径和目标路径都已设置才算有待处理的图片 */
    public boolean isEmpty() {
        // Either path null or empty gives true; for example, source "a.jpg" with dest "" gives
        // true.
        return source == null || source.isEmpty() || dest == null || dest.isEmpty();
    }
}
