package com.welrira.ui.activity.menus.stats;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one stats or ranking tab as the fragments show them: beside the loaded pages of the
 * spec, at the same index, the content that the factory made of each (null while not loaded).
 */
final class PageCollection<P extends Parcelable, D extends AbstractPageData<P>> {

    /**
     * Makes what a fragment shows of one loaded page.
     */
    interface PageFactory {
        PageContent createPage(int pageIndex, Parcelable page);
    }

    final D spec;
    final List<PageContent> pages;

    private PageCollection(D spec) {
        this.spec = spec;
        this.pages = new ArrayList<PageContent>(spec.pages.size());
        for (int i = 0; i < spec.pages.size(); i++) {
            this.pages.add(null);
        }
    }

    static <P extends Parcelable, D extends AbstractPageData<P>> PageCollection<P, D> create(D spec) {
        return new PageCollection<P, D>(spec);
    }

    final boolean hasPage(int index) {
        return spec.isLoaded(index);
    }

    /**
     * Keeps the page in the spec and shows it; an index outside the tab's identifiers is ignored.
     */
    final void putPage(int index, P page, PageFactory factory) {
        if (index >= 0 && index < pages.size()) {
            spec.putPage(index, page);
            pages.set(index, factory.createPage(index, page));
        }
    }

    /**
     * Makes the contents of all loaded pages anew, for instance with the pages restored from a
     * saved state.
     */
    final void refresh(PageFactory factory) {
        for (int i = 0; i < pages.size(); i++) {
            pages.set(i, hasPage(i) ? factory.createPage(i, spec.getPage(i)) : null);
        }
    }
}
