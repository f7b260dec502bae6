/*
 * Filters a JFace viewer so only texture images whose file name with extension contains the search
 * text, ignoring case, stay visible, while other element kinds always pass; setSearchText builds
 * the regular expression that select matches.
 */
package com.belbelio.mali.texturecompressiontool.image;

import com.belbelio.mali.texturecompressiontool.texture.TextureImage;

import java.util.regex.Pattern;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ImageFilter extends ViewerFilter {

	 private String searchString;
	 
	  @Override
	  public boolean select(Viewer viewer, Object parentElement, Object element) {
	    // Null only before the first setSearchText call, since afterwards the pattern is never
	    // empty.
	    if (searchString == null || searchString.length() == 0) {
	      return true;
	    }
	    if(element instanceof  TextureImage) {
	    	TextureImage t = (TextureImage) element;
	    	if (t.getOriginalInfo().getImageNameWithExtension().toLowerCase().matches(searchString)) {
	    		return true;
	    	}
	        return false;
	    }
	    return true;
	  }

	 
	  public void setSearchText(String s) {
	    // Search must be a substring of the existing value, its characters taken literally
	    searchString = ".*" + Pattern.quote(s.toLowerCase()) + ".*";
	  }

}
