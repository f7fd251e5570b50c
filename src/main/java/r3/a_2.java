/*
 * Generic method A takes an a_3, whose method a yields T.
 */
package r3;

public interface a_2 {
   <T> T A(a_3<T> producer);

   interface a_3<T> {
      T a();
   }
}
