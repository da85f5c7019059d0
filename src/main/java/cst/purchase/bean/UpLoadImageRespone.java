package cst.purchase.bean;

/**
 * 上传图片的返回结果
 */
public class UpLoadImageRespone {
}
