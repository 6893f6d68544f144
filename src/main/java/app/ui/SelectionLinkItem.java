package app.ui;

/** A SelectionItem that leads to a help page: the link comes before the tag. */
public final class SelectionLinkItem extends SelectionItem {
    public SelectionLinkItem(int index, String title, String subtitle, String link, String tag) {
        super(index, title, subtitle, tag, link);
    }
}
