/*
 * Object exposed to page scripts as HTMLOUT; it holds only its owning container.
 */
package com.d.images;

class HtmlOutInterface {
    final AdContainerView owner;

    HtmlOutInterface(AdContainerView owner) {
        this.owner = owner;
    }
}
