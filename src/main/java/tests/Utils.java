/*
 * Static helpers for the test drivers: recursive file deletion and attribute removal with Weka's
 * Remove filter.
 */
package tests;

import java.io.File;

import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Remove;

public class Utils {

	public static void delete( File[] files ) {
		
		for ( File file : files ) {
			
			if ( file.isDirectory() ) {
				
				// Contents are deleted first because File.delete fails on a non-empty directory.
				delete( file.listFiles() );
				file.delete();
				
			} else
				file.delete();
		}
	}
	
	public static Instances removeAttribute( Instances dataset, String attributesToRemove ) {
		
		Instances result = null;
		
		Remove remove = new Remove();
		remove.setAttributeIndices( attributesToRemove );
		remove.setInvertSelection( false );
		try {
			remove.setInputFormat( dataset );
			// Returns null instead of throwing when the filter fails.
			result = Filter.useFilter( dataset, remove );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		return result;
	}
}
