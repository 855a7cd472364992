/*
 * Lays out a row of tab buttons above a stack of pages. Pages come from a PageFactory and are
 * built on demand: page 0 in the constructor, others when TabChangeListener first sees their tab
 * checked. Built pages stay in the stack and are switched by visibility. Every tab added with
 * addTab gets the same change listener.
 */
package app.ui.hero;

import app.director.ServiceLocator;
import app.battle.Assets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

public class TabPanel extends Table {
    /**
     * Page actors keyed by tab index. A present key means the page is already built and in
     * contentStack.
     */
    IntMap<Actor> pages = new IntMap<>();
    ButtonRow tabButtons;
    Stack contentStack;
    int selectedIndex;
    public TabListener tabListener;
    PageFactory pageFactory;

    private EventListener tabChangeListener = new TabChangeListener(this);

    public TabPanel(PageFactory pageFactory) {
        this.pageFactory = pageFactory;
        buildTabs();
    }

    private void buildTabs() {
        ServiceLocator.get().getInstance(Assets.class).getSkin();

        tabButtons = new ButtonRow();
        contentStack = new Stack();

        // Only page 0 is built up front. With a null factory nothing is built, and showPage later
        // finds no target to toggle.
        addPage(0);

        add(tabButtons).expandX().fillX().padLeft(40).padBottom(30);
        row();
        add(contentStack).expand().fill().pad(8, 10, 0, 10);
    }

    /**
     * Puts the new actor in both the stack and the map. TabChangeListener checks containsKey
     * before calling, so each index is built once on that path.
     */
    final void addPage(int index) {
        if (pageFactory != null) {
            Actor actor = pageFactory.createPage(index);

            contentStack.addActor(actor);

            pages.put(index, actor);
        }
    }
    
    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    public interface TabListener {
        void onTabSelected(int index);
    }

    public void addTab(Button button) {
        button.addListener(tabChangeListener);
        tabButtons.addButton(button);
    }

    public Actor getPage(int i) {
        return tabButtons.getChildren().get(i);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void selectTab(int index) {
        tabButtons.selectButton(index);
    }

    public void refreshTabs() {
        tabButtons.invalidate();
        tabButtons.invalidateHierarchy();
    }

    /**
     * The tab listener is notified even when no page exists for the index. If a page exists, every
     * stack child is hidden except that page; with pages 0 and 2 built, showPage(2) hides 0 and
     * shows 2.
     */
    public void showPage(int index) {
        Actor target = pages.get(index);

        if (tabListener != null) {
            tabListener.onTabSelected(index);
        }

        if (target != null) {
            Array<Actor> children = contentStack.getChildren();
            for (int i = 0; i < children.size; i++) {
                Actor actor = children.get(i);
                actor.setVisible(target == actor);
            }
        }
    }

    public interface PageFactory {
        Actor createPage(int position);
    }
}
