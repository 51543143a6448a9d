package cn.weldetro.ui.boutique.model;

/**
 * A value-added service of a shop (MyDialog).
 */
public class ServiceItem {
}
