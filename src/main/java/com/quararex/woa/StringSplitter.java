/*
 * Splits strings by a regular expression into lists or sets, dropping pieces that are null or only
 * whitespace. The pieces themselves are kept untrimmed.
 */
package com.quararex.woa;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class StringSplitter {
    public static List split(String src, String splitor) {
        List ret = new ArrayList();
        if (src != null) {
            // splitor is a regex, so separators such as '#' or '.' should be passed escaped, as in
            // "\\#".
            String data[] = src.split(splitor);
            for (int k = 0; k < data.length; k++) {
                if (data[k] != null && !data[k].trim().equals("")) {
                    ret.add(data[k]);
                }
            }
        }
        return ret;
    }
    
    public static Set splitToSet(String src, String splitor) {
    	Set ret=new LinkedHashSet(); 
    	if (src != null) {
            String data[] = src.split(splitor);
            for (int k = 0; k < data.length; k++) {
                // The trimmed piece is checked against the stored untrimmed pieces, so " a"
                // followed by "a" keeps both. LinkedHashSet preserves first-seen order.
                if (data[k] != null&&!"".equals(data[k].trim())&&!ret.contains(data[k].trim())) {
                	ret.add(data[k]);
                }
            }
        }
    	return ret;
    }

    public static List splitDistinct(String str, String ch) {
        List ips = split(str, ch);
        if(ips==null)
        {
        	return new ArrayList(0);
        }else
        {
        	Set m=new HashSet(0);
        	// Later repeats are removed in place through the iterator, which keeps first
        	// occurrences in their order. Comparison is exact, with no trimming.
        	for(Iterator iter=ips.iterator();iter.hasNext();)
        	{
        		String n=(String)iter.next();
        		if(m.contains(n))
        		{
        			iter.remove();
        		}else
        		{
        			m.add(n);
        		}
        	}
        	return ips;
        }
    }
}
