package principal;

import java.util.Comparator;

// orders lines by their leading integer (tab separated), ties in reverse string order
class CompDic implements Comparator<String>  {

	 @Override
	 public int compare(String str1, String str2) {

         // Keys compare as numbers, not text, so "2\tx" sorts before "10\ty". A missing or
         // non-numeric key throws NumberFormatException.
         int int_1 = Integer.parseInt(str1.split("\t")[0]);
         int int_2 = Integer.parseInt(str2.split("\t")[0]);
         
         if (int_1 > int_2)
         {
             return 1;
         }
         else if (int_1 < int_2)
         {

              return -1; 
         }
         else 
         {
        	 return str2.compareTo(str1);
         }
 }
	
}
