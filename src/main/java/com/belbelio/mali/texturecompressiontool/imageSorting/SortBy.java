/*
 * Lists the sorting criteria, each holding its localized display label, and maps a label picked in
 * the UI back to its constant.
 */
package com.belbelio.mali.texturecompressiontool.imageSorting;

import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeViewNLS;

public enum SortBy {
	RECENCY(TextureTreeViewNLS.sorting_recency), 
	 COMPRESSION_STATUS(TextureTreeViewNLS.sorting_compression_status), 
	 FILE_SIZE(TextureTreeViewNLS.sorting_file_size), 
	 FORMAT(TextureTreeViewNLS.sorting_format), 
	 IMAGE_RESOLUTION(TextureTreeViewNLS.sorting_image_resolution), 
	 NAME(TextureTreeViewNLS.sorting_name);
	
	/**
	 * Linear search by label; an unknown or null label falls back to NAME.
	 */
	public static SortBy getEnum(String criteria){
		for(int i = 0;i<values().length;i++ ){
			if(values()[i].criteria.equals(criteria)){
				return values()[i];
			}
		}
		return NAME;
	}
	
	public static String[] getSortingOptions(){
		// Checked only with assertions enabled; options are placed by hand with FORMAT ahead of
		// FILE_SIZE, unlike declaration order, so an option's index is not its ordinal and getEnum
		// must map it back.
		assert(values().length == 6);
		String options[] = new String[values().length]; 
		options[0] = RECENCY.criteria;
		options[1] = COMPRESSION_STATUS.criteria;
		options[2] = FORMAT.criteria;
		options[3] = FILE_SIZE.criteria;
		options[4] = IMAGE_RESOLUTION.criteria;
		options[5] = NAME.criteria;
		return options;
	}
	
	
	private String criteria;
	   
	
	SortBy(String criteria){
		this.criteria = criteria;
	}
}
