package cn.weldetro.ui.base;

/**
 * Listener a map screen registers with MapSimpleActivity.setMapListener.
 */
public interface MapListener {
}
