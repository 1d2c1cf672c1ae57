// Stand-in for pedrovgs DraggablePanel's DraggableListener (not served by any registry here): told when the
// panel is dragged, maximized, minimized or closed to a side.
package com.github.pedrovgs;

public interface DraggableListener {

    void onMaximized();

    void onMinimized();

    void onClosedToLeft();

    void onClosedToRight();

    void onDrag();
}
