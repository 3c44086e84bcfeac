package app.base.mvp;

/**
 * Marker of the views the platform's presenters talk to.
 */
public interface BaseView {
}
