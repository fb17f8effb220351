/*
 * Pipeline step that flags a page as processed; process only calls markProcessed, which sets the
 * flag to true.
 */
package net.syvodor.snap.process;

import net.syvodor.snap.entity.Page;

public class PageProcessedMarker implements ProcessStep<Page> {

    @Override
    public void process(Page target) {
        markProcessed(target);
    }

    public void markProcessed(net.syvodor.snap.entity.Page page) {
        page.setProcessed(true);
    }
}
