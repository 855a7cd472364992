/*
 * Arranges its children in a fixed rows-by-columns grid of equal cells, filled row by row from the
 * top-left. Preferred size comes from computeSize and is cached until invalidate sets sizeInvalid
 * again. The size is the largest child in each axis times the cell count, plus padding and
 * spacing. layout then splits the group's actual size into equal cells and places each visible
 * child in order. Each child is either stretched to its cell or centered at its own size.
 */
package app.layout;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;

public class GridLayout extends WidgetGroup {

    private Drawable background;

    private int rows = 3, columns = 3;

    private float spaceX, spaceY, padTop, padLeft, padBottom, padRight, maxChildHeight, maxChildWidth, computedWidth, computedHeight;

    /**
     * sizeInvalid starts true, so the first preferred-size query fills the cache.
     */
    private boolean fill, sizeInvalid = true;

    public GridLayout(int rows, int columns) {

        this(rows, columns, false);
    }

    public GridLayout(int rows, int columns, boolean fill) {

        setGrid(rows, columns);

        this.fill = fill;
    }

    public void setSpacing(float x, float y) {

        this.spaceX = x;
        this.spaceY = y;
    }

    public void setPadding(float top, float left, float bottom, float right) {

        this.padTop = top;
        this.padLeft = left;
        this.padRight = right;
        this.padBottom = bottom;
    }

    /**
     * Only stores the counts. Preferred size reflects them after the next invalidate, and cell
     * positions after the next layout.
     */
    public void setGrid(int rows, int columns) {

        this.rows = rows;
        this.columns = columns;
    }

    public int getCellCount() {

        return rows * columns;
    }

    /**
     * Takes each child's preferred size if it implements Layout, else its current size, and keeps
     * the largest width and height. Invisible children count here too. With no children both
     * maxima are 0, so the result is only padding plus spacing. Example: widest child 50, 3
     * columns, left and right padding 10, spaceX 5 gives 50*3+20+10 = 180.
     */
    protected void computeSize() {

        this.sizeInvalid = false;

        final Array<Actor> children = getChildren();

        float maxW = 0, maxH = 0;

        for (int i = 0, size = children.size; i < size; i ++) {

            final Actor actor = children.get(i);

            if (actor instanceof Layout) {

                final Layout layout = (Layout) actor;

                maxW = Math.max(maxW, layout.getPrefWidth());
                maxH = Math.max(maxH, layout.getPrefHeight());

            } else {

                maxW = Math.max(maxW, actor.getWidth());
                maxH = Math.max(maxH, actor.getHeight());
            }
        }

        maxChildWidth = maxW;
        maxChildHeight = maxH;

        computedWidth = maxW * columns + padLeft + padRight + ((columns - 1) * spaceX);
        computedHeight = maxH * rows + padBottom + padTop + ((rows - 1) * spaceY);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        if (background != null) {

            background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }

        super.draw(batch, parentAlpha);
    }

    public int getColumns() {

        return columns;
    }

    @Override
    public float getPrefHeight() {

        if (sizeInvalid) {

            computeSize();
        }

        return computedHeight;
    }

    @Override
    public float getPrefWidth() {

        if (sizeInvalid) {

            computeSize();
        }

        return computedWidth;
    }

    @Override
    public void invalidate() {

        super.invalidate();

        sizeInvalid = true;
    }

    @Override
    public void layout() {

        final Array<Actor> children = getChildren();

        final float width = getWidth(), height = getHeight();

        // Each cell gets an even share of the space left after padding and gaps. Example: width
        // 330, padding 10 on each side, spaceX 5 and 3 columns give (330-20-10)/3 = 100.
        final float lw = (width - padLeft - padRight - ((columns - 1) * spaceX)) / columns;
        final float lh = (height - padBottom - padTop - ((rows - 1) * spaceY)) / rows;

        for (int i = 0, index = 0, size = children.size; i < size; i ++) {

            final Actor actor = children.get(i);

            if (!actor.isVisible()) {

                continue;
            }

            float w, h;

            if (actor instanceof Layout) {

                final Layout layout = (Layout) actor;

                w = layout.getPrefWidth();
                h = layout.getPrefHeight();

            } else {

                w = actor.getWidth();
                h = actor.getHeight();
            }

            // cells are filled from the top row downwards
            final float row = (rows - 1) - index / columns;
            // index counts only visible children, so hidden ones leave no gap. Integer division
            // picks the row. In a 3 by 3 grid, index 4 gives row 2-4/3 = 1 and column 1, so with
            // the cell above x = 100+10+5 = 115.
            final float col = index++ % columns;

            final float x = col * lw + padLeft + (col * spaceX);
            final float y = row * lh + padBottom + (row * spaceY);

            // A child larger than its cell in either axis is sized to the cell, as is every child
            // when fill is set. Otherwise it keeps its size and is centered, e.g. a 60-wide child
            // in a 100-wide cell shifts 20 right.
            if (fill || w > lw || h > lh) {

                actor.setBounds(x, y, lw, lh);

            } else {

                actor.setBounds(x + (lw - w) * 0.5f, y + (lh - h) * 0.5f, w, h);
            }
        }
    }
}
