package cst.com.base.widget;

/**
 * 空白标记接口，该接口不具备任何功能性
 */
public interface CstWidgetMarker {
}
