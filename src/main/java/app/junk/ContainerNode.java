package app.junk;

import java.util.ArrayList;

/**
 * This widget is mainly a container for things can be added inside
 */
public class ContainerNode extends Widget {

    protected ArrayList<Widget> children;

    public ContainerNode()
    {
        children = new ArrayList<Widget>();
    }

    /**
     * Overrides parent class to clear widget tree
     */
    @Override
    public void reset()
    {
        children.clear();
        super.reset();
    }

    /**
     * Add child widget
     */
    public void addChild(Widget w)
    {
        // The child is appended before it leaves its old parent, which is assumed to be a
        // ContainerNode. If that parent is this container, removeChild drops the earlier entry, so
        // the child moves to the end of the list.
        children.add(w);
        if (w.getParent() != null)
        {
            ((ContainerNode) w.getParent()).removeChild(w);
        }
        w.setParent(this);
    }

    /**
     * Remove child widget
     */
    public void removeChild(Widget w)
    {
        children.remove(w);
        w.setParent(null);
    }

    /**
     * Find out the outer-most container widget
     */
    public RootWidget findOuterContainer()
    {
        // Walks every ancestor and keeps the outermost RootWidget, not the nearest one. Returns
        // null when neither this nor any ancestor is a RootWidget.
        Widget residue = getParent();
        RootWidget outer = null;
        if (this instanceof RootWidget) outer = (RootWidget) this;
        while (residue != null)
        {
            Widget nextResidue = residue.getParent();
            if (residue instanceof RootWidget) outer = (RootWidget) residue;
            residue = nextResidue;
        }

        return outer;
    }

    /**
     * Resizes this widget and then its children.
     */
    @Override
    public void resize(int newAbsoluteWidth, int newAbsoluteHeight)
    {
        super.resize(newAbsoluteWidth, newAbsoluteHeight);
        // resize children too
        int nChildren = children.size();
        for (int i = 0; i < nChildren; i++)
        {
            Widget child = children.get(i);
            // Children receive this widget's absolute size after it has been resized.
            child.resize(getAbsoluteWidth(), getAbsoluteHeight());
        }
    }

    /**
     * Lays out this widget and its direct children.
     */
    @Override
    public void layout()
    {
        super.layout(); // set bounds first
        if (children == null) return; // no container
        int nChildren = children.size();
        for (int i = 0; i < nChildren; i++)
        {
            Widget child = children.get(i);
            // Children are sized from getWidth and getHeight here, not from the absolute size used
            // in resize(). A nested RootWidget is resized but not laid out.
            child.resize(getWidth(), getHeight());
            if (!(child instanceof RootWidget)) child.layout();
        }
    }

    /**
     * This calls the whole sub-tree for layout one time
     */
    public void layoutTree()
    {
        // layout for myself first
        layout();

        // layout current stable widget
        if (children == null) return; // no container
        int nChildren = children.size();
        for (int i = 0; i < nChildren; i++)
        {
            Widget child = children.get(i);
            // layout() above already laid this child out. layoutTree() lays it out again before
            // going deeper, so nested containers get layout() twice per call.
            if (child instanceof ContainerNode) ((ContainerNode) child).layoutTree();
        }
    }

    /**
     * Draws this widget and then its children.
     */
    @Override
    public void draw(Renderer renderer)
    {
        super.draw(renderer);

        // draw children after self
        int nChildren = children.size();
        for (int i = 0; i < nChildren; i++)
        {
            Widget child = children.get(i);
            child.draw(renderer);
        }
    }

    /**
     * Clears all of children.
     */
    public void clearChildren() {
        // Neither this nor reset() clears the removed children's parent link. A child later added
        // elsewhere is therefore first passed to this container's removeChild.
        children.clear();
    }
}
