package com.quarilia.mit_atrade.commons.widget.bottommenu;

/**
 * One button of the BottomMenuBar: label, icon, background and text colour. The base screens build
 * one per label of the BottomMenuConfig, with the selected icon on the current screen's button.
 */
public final class BottomMenuItem
{
    private final String label;
    private final int iconResId;
    private final int bgResId;
    private final int textColor;

    /**
     * @param label     label text
     * @param iconResId drawable of the icon
     * @param bgResId   background resource (colour or drawable) of the button
     * @param textColor resolved label colour (not a resource id)
     */
    public BottomMenuItem(String label, int iconResId, int bgResId, int textColor)
    {
        this.label = label;
        this.iconResId = iconResId;
        this.bgResId = bgResId;
        this.textColor = textColor;
    }

    public String getLabel()
    {
        return label;
    }

    public int getIconResId()
    {
        return iconResId;
    }

    public int getBgResId()
    {
        return bgResId;
    }

    public int getTextColor()
    {
        return textColor;
    }
}
