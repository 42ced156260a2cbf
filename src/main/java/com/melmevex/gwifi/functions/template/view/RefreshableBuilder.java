package com.melmevex.gwifi.functions.template.view;

import com.melmevex.gwifi.functions.template.builder.Recyclable;

/** A block of a page that lets go of what it shows when the page reloads (VerticalLayoutBuilder.recycle). */
public interface RefreshableBuilder extends TemplateBuilder, Recyclable {
}
