/*
 * Orders texture images in a JFace viewer by one chosen criterion, optionally reversed. The viewer
 * calls compare(Viewer, Object, Object), which swaps the two images when sorting is inverted and
 * then dispatches on the criterion to a helper. Numeric helpers go through compare(long, long),
 * and text helpers through the inherited ViewerComparator comparison of lower-cased strings.
 */
package com.belbelio.mali.texturecompressiontool.imageSorting;

import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.texture.TextureStatus;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.widgets.Display;

public class ImageSorter extends ViewerComparator{
	private SortBy criteria;
	private final Display display; 
	private boolean sortingInverted = false;
	
	
	public ImageSorter(Display display) {
		
		this.display = display;
	}
	
	/**
	 * Returns -1, 0 or 1 for ascending order of two longs without subtracting, so extremes such as
	 * Long.MIN_VALUE against 1 cannot overflow into the wrong sign.
	 */
	public int compare(long o1, long o2) {
	    if (o1 < o2) {
	        return -1;
	    }
	    if (o1 == o2) {
	        return 0;
	    }
	    return 1;
	}
	
	@Override
	public int  compare(Viewer viewer, Object o1, Object o2) {
        
        if(o1 instanceof TextureImage && o2 instanceof TextureImage){       		
        	// Without a criterion, or when either element is not a TextureImage, every pair
        	// compares equal.
        	if(criteria == null) return 0;
        	TextureImage img1;
        	TextureImage img2;
        	// Swapping the operands reverses any criterion at once, e.g. NAME then puts z before
        	// a.
        	if(sortingInverted){
        		img1 = (TextureImage)o2;
        		img2 = (TextureImage)o1;
        	}
        	else{
        		img1 = (TextureImage)o1;
        		img2 = (TextureImage)o2;
        	}
        	
        	switch (criteria) {
			case RECENCY:
				return compareRecency(img1, img2);
			case COMPRESSION_STATUS:
				return compareCompressionStatus(img1, img2);
			case FILE_SIZE:
				return compareFileSize(img1, img2);
			case FORMAT:
				return compareFormat(viewer, img1, img2);
			case IMAGE_RESOLUTION:
				return compareImageResolution(img1, img2);
			case NAME:
				return compareName(viewer, img1, img2);
			default:
				return 0;
			}
        
       }
       return 0;
    }

	public SortBy getCriteria() {
		return criteria;
	}
	
	public boolean isSortingInverted(){
		return sortingInverted;
	}
	
	public void setCriteria(SortBy criteria) {
		this.criteria = criteria;
	}
	
	public void setSortingInverted(boolean sortingInverted){
		this.sortingInverted = sortingInverted;
	}

	protected int compareCompressionStatus(TextureImage img1, TextureImage img2) {
		return compare(statusToInt(img1.getTextureStatus()), statusToInt(img2.getTextureStatus()));
	}

	protected int compareFileSize(TextureImage img1, TextureImage img2) {
		// Compares the byte length of each original file on disk; File.length gives 0 for a
		// missing file, so such images sort as smallest.
		return compare(img1.getOriginalInfo().imageToPath().toFile().length(),img2.getOriginalInfo().imageToPath().toFile().length());
		
	}

	protected int compareFormat(Viewer viewer, TextureImage img1,TextureImage img2) {
		return super.compare(viewer, img1.getOriginalInfo().getImageExtension().toLowerCase(), 
	        		img2.getOriginalInfo().getImageExtension().toLowerCase());
	}

	protected int compareImageResolution(TextureImage img1, TextureImage img2) {
		// Resolution is pixel area, so 1024x512 and 512x1024 both give 524288 and compare equal.
		long area1 = img1.getImageWidth(display)*img1.getImageHeight(display);
		long area2 = img2.getImageWidth(display)*img2.getImageHeight(display);
		return compare(area1, area2);
	}


	private int compareName(Viewer viewer, TextureImage img1,TextureImage img2) {
		return super.compare(viewer, img1.getOriginalInfo().getImageNameWithExtension().toLowerCase(), 
        		img2.getOriginalInfo().getImageNameWithExtension().toLowerCase());
	}

	private int compareRecency(TextureImage img1, TextureImage img2) {
		// Operands are swapped so a higher recency value sorts first, e.g. 5 before 3.
		return compare(img2.getRecency(), img1.getRecency());
	}	
	
	/**
	 * Ascending rank is COMPRESSED 1, COMPLETED 2, COMPRESSING 3, UNCOMPRESSED 4, and any other
	 * status 0, which therefore sorts first.
	 */
	private int statusToInt(TextureStatus status){
		switch (status) {
		case UNCOMPRESSED:
			return 4;
		case COMPRESSED:
			return 1;
		case COMPRESSING:
			return 3;
		case COMPLETED:
			return 2;
		default:
			return 0;
		}
	}	
}
