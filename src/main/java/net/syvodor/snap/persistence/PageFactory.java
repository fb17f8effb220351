package net.syvodor.snap.persistence;

/**
 * Makes the pages of documents; GalleroSDK.pageFactory hands it out.
 */
public class PageFactory {
}
