/*
 * Predicts garbage-collection CPU time as an intercept plus five weighted heap measurements:
 * objects and bytes in memory, objects and bytes reclaimed, and free fragments. The coefficients
 * come from a "PrecalibratedGC.prop" resource on the system class path, or from constructor
 * arguments. Each observation given to addObservation is compared with the formula. The largest
 * overrun is kept and added to predictions in estimateGCTimeBound. A running mean of the intercept
 * each observation implies can replace the intercept once enough samples have been seen.
 */
package COM.velvivia.GCPacingAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public
class
PrecalibratedGCModel extends GCModel
{
   private float y_intercept;
   private float A_slope;
   private float B_slope;
   private float C_slope;
   private float D_slope;
   private float E_slope;
   /**
    * Running mean of per-observation intercept samples; it is never reset, even after it replaces
    * y_intercept.
    */
   private float average_y_intercept;
   private long num_samples;
   /**
    * Largest amount by which a measured time has exceeded the formula. It starts at 0 and can drop
    * below zero when recalibration subtracts an intercept rise.
    */
   private float max_deviation;

   public
   PrecalibratedGCModel()
   throws IOException,
          GCModelException
   {
      // Try and read calibration data from properties file.
      InputStream is_prop = ClassLoader.getSystemResourceAsStream("PrecalibratedGC.prop");

      // A missing resource fails before any coefficient is set, so no half-built model is
      // returned.
      if (is_prop == null)
      {
         throw new GCModelException();
      }

      Properties prop = new Properties();
      prop.load(is_prop);

      // A missing key makes getProperty return null and Float.valueOf throw NullPointerException,
      // while a malformed number throws NumberFormatException; both become GCModelException.
      try
      {
         A_slope = Float.valueOf(prop.getProperty("slope1")).floatValue();
         B_slope = Float.valueOf(prop.getProperty("slope2")).floatValue();
         C_slope = Float.valueOf(prop.getProperty("slope3")).floatValue();
         D_slope = Float.valueOf(prop.getProperty("slope4")).floatValue();
         E_slope = Float.valueOf(prop.getProperty("slope5")).floatValue();

         y_intercept = Float.valueOf(prop.getProperty("intercept")).floatValue();
      }

      catch (NumberFormatException e)
      {
         throw new GCModelException();
      }

      catch (NullPointerException e)
      {
         throw new GCModelException();
      }

      average_y_intercept = 0;
      num_samples = 0;
      max_deviation = 0;
   }

   public
   PrecalibratedGCModel(
      float a_slope,
      float b_slope,
      float c_slope,
      float d_slope,
      float e_slope,
      float y_int)
   {
      y_intercept = y_int;
      A_slope = a_slope;
      B_slope = b_slope;
      C_slope = c_slope;
      D_slope = d_slope;
      E_slope = e_slope;

      average_y_intercept = 0;
      num_samples = 0;
      max_deviation = 0;
   }

   protected
   void
   addObservation(
      float objects_in_memory,
      float bytes_in_memory,
      float objects_reclaimed,
      float bytes_reclaimed,
      float  num_free_fragments,
      float free_bytes,
      float heap_size,
      float cpu_time)
   throws GCModelException
   {
      // Only the five formula inputs and the measured CPU time matter here; free_bytes and
      // heap_size are not passed on.
      recalibrateGCTime(objects_in_memory,
                        bytes_in_memory,
                        objects_reclaimed,
                        bytes_reclaimed,
                        num_free_fragments,
                        cpu_time);
   }

   protected
   float
   predictGCTime(
      float objs_in_mem, float bytes_in_mem,
      float objs_reclaimed, float bytes_reclaimed,
      float number_of_free_fragments, float free_bytes,
      float heap_size)
   throws GCModelException
   {
      return calculateGCTime(objs_in_mem, bytes_in_mem,
                              objs_reclaimed, bytes_reclaimed,
                              number_of_free_fragments);
   }


   protected
   float
   estimateGCTimeBound(
      float objs_in_mem, float bytes_in_mem,
      float objs_reclaimed, float bytes_reclaimed,
      float number_of_free_fragments, float free_bytes,
      float heap_size)
   throws GCModelException
   {
      // Adds the worst observed overrun to the plain prediction, e.g. prediction 40 with
      // max_deviation 5 gives 45.
      return calculateGCTime(objs_in_mem, bytes_in_mem,
                              objs_reclaimed, bytes_reclaimed,
                              number_of_free_fragments)
             + max_deviation;
   }

   protected
   void
   recalibrateGCTime(
      float objs_in_mem,
      float bytes_in_mem,
      float objs_reclaimed,
      float bytes_reclaimed,
      float num_free_fragments,
      float actual_cpu_time)
   {
      float predicted_cpu_time = calculateGCTime(objs_in_mem, bytes_in_mem,
                                                  objs_reclaimed, bytes_reclaimed,
                                                  num_free_fragments);

      // Positive when the collection took longer than predicted; only positive overruns can raise
      // max_deviation.
      float deviation = actual_cpu_time - predicted_cpu_time;

      if (deviation > max_deviation)
      {
         max_deviation = deviation;
      }

      // Get the y-intercept sample
      float y_intercept_sample = actual_cpu_time
                                 - (predicted_cpu_time - y_intercept);

      // Add this sample to the average
      average_y_intercept = (num_samples * average_y_intercept
                             + y_intercept_sample)
                            / (num_samples + 1);

      // Incremented after the mean update so that the old mean is weighted by the earlier sample
      // count. Each sample is the measured time minus the slope terms alone: intercept 10,
      // predicted 50 and actual 56 give 16. Three earlier samples averaging 12 then become
      // (3·12+16)/4 = 13.
      num_samples++;

      // Recalibration waits for more than 100 samples and needs the mean at least 1.1 times the
      // current intercept, e.g. intercept 10 needs a mean of 11 or more.
      if (num_samples > 100)
      {
         // Recalibrate the y-intercept if it has risen by 10% or more
         if (average_y_intercept >= 1.1 * y_intercept)
         {
            // The rise now moves into the intercept, so the same amount is removed from the stored
            // overrun: intercept 10 → 12 with max_deviation 5 leaves 3.
            max_deviation -= (average_y_intercept - y_intercept);

            // adjust y-intercept, update values

            y_intercept = average_y_intercept;
         }
      }
   }

   private
   float
   calculateGCTime(
      float x1,
      float x2,
      float x3,
      float x4,
      float x5)
   {
      // Arguments map by call order: x1 objects in memory, x2 bytes in memory, x3 objects
      // reclaimed, x4 bytes reclaimed, x5 free fragments.
      return y_intercept + A_slope * x1 + B_slope * x2
            + C_slope * x3 + D_slope * x4
            + E_slope * x5;
   }
}
