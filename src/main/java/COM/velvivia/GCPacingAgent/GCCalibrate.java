/*
 * Fits a linear cost model to the time taken by GC.runFullCycle calls on a controlled heap. Five
 * doPhaseN methods run in order: each first sizes the heap through setUpRegions, then builds a
 * workload and times five cycles per row with GCProfile start/stop pairs. main smooths outlying
 * durations in each row and regresses each phase's durations with LineFit against one counter.
 * From the five fits it derives a shared intercept, divides everything by 1000, writes
 * PrecalibratedGC.prop and prints the model. Progress and results go to System.err; only the
 * key=value lines from dumpProperties go to System.out.
 */
package COM.velvivia.GCPacingAgent;

import COM.velvivia.pvm.GC;
import COM.velvivia.pvm.HeapRegion;

import java.io.IOException;

class GCCalibrate
{
	/**
	 * main's loops assume every profile row holds exactly SAMPLE_SIZE entries, matching the
	 * literal 5 used in liveObjectDependency and doPhase5. NUM_PHASES must match the five doPhaseN
	 * calls and the five cases of the intercept switch.
	 */
	static final int SAMPLE_SIZE = 5, NUM_PHASES = 5;
	
	public static void main ( String[] args )
	{
		// Only an exact first argument "rawdata" turns on the raw dump; any other or extra
		// arguments are ignored.
		boolean rawdata = false;
		
		if ( args.length > 0 )
			if ( "rawdata".equals ( args [ 0 ] ) )
			{
				rawdata = true;
			}
		
		
		// Phase 1 gathering
	    System.err.println ( "Beginning phase 1 analysis" );
		GCProfile[][] phase1Profiles = doPhase1();
		
		// phase 2 gathering
		System.err.println ( "Beginning phase 2 analysis" );
		GCProfile[][] phase2Profiles = doPhase2();

		// phase 3 gathering
		System.err.println ( "Beginning phase 3 analysis" );
		GCProfile[][] phase3Profiles = doPhase3();

		// phase 4 gathering
		System.err.println ( "Beginning phase 4 analysis" );
		GCProfile[][] phase4Profiles = doPhase4();

		// phase 5 gathering
		System.err.println ( "Beginning phase 5 analysis" );
		GCProfile[][] phase5Profiles = doPhase5();
		
		if ( rawdata )
		{
			// Labels are printed once, before the five per-phase tables.
			GCProfile.dumpLabels();
			GCProfile.dumpStats ( "phase 1", phase1Profiles );
			GCProfile.dumpStats ( "phase 2", phase2Profiles );
			GCProfile.dumpStats ( "phase 3", phase3Profiles );
			GCProfile.dumpStats ( "phase 4", phase4Profiles );
			GCProfile.dumpStats ( "phase 5", phase5Profiles );
		}

	    // Slot n holds phase n+1, so later loops can index phases uniformly.
	    GCProfile[][][] profileSet = new GCProfile[NUM_PHASES][][];
		
		profileSet[0] = phase1Profiles;
		profileSet[1] = phase2Profiles;
		profileSet[2] = phase3Profiles;
		profileSet[3] = phase4Profiles;
		profileSet[4] = phase5Profiles;
		
		
		/**
		 *** Begin filtering out the bad data and interpolating over it
		 **/
		
		for ( int phase = 0; phase < NUM_PHASES; phase ++ )
		{
			// For each row, the five durations (stop_time - start_time) are averaged, and any
			// sample more than 15% away from the mean is rewritten. Example: durations 100, 100,
			// 100, 100, 130 give mean 530/5 = 106 and threshold (long)15.9 = 15. The four 100s
			// (delta 6) are kept. The 130 (delta 24) gives mean = (530 - 130)/4 = 100, so its
			// stop_time becomes start_time + 100.
			for ( int y_value = 0; y_value < profileSet [ phase ].length; y_value ++ )
			{
				long mean = 0, sum = 0;
				
				for ( int x_value = 0; x_value < SAMPLE_SIZE; x_value ++ )
				{
					sum += profileSet [ phase ] [ y_value ] [ x_value ].stop_time - profileSet [ phase ] [ y_value ] [ x_value ].start_time;
				}
				
				// Integer division truncates. A row whose durations are all 0 gives mean 0 and
				// threshold 0, so every sample in it passes the check unchanged.
				mean = sum / SAMPLE_SIZE;
				
				for ( int x_value = 0; x_value < SAMPLE_SIZE; x_value ++ )
				{
					long value = profileSet [ phase ] [ y_value ] [ x_value ].stop_time - profileSet [ phase ] [ y_value ] [ x_value ].start_time;
					
					long delta = value - mean;
					
					if ( delta < 0 )
						delta *= -1;
					
					// Keep the value as is...
					if ( delta <= (long) ( .15 * mean ) )
						continue;
				
					// Interpolate the co-ordinate; the mean is replaced by the mean of the other samples
					// mean = ( ( mean_value * 5 ) - broken_value ) / 4
					mean = ( ( mean * 5 ) - value ) / 4;
					// Only stop_time moves, so the sample's duration becomes the new mean. The
					// reassigned mean carries into the remaining samples of the same row, so later
					// checks in that row compare against it rather than the original average.
					profileSet [ phase ] [ y_value ] [ x_value ].stop_time = profileSet [ phase ] [ y_value ] [ x_value ].start_time + ( mean );
				}
			}
		}
		
		System.err.println ( "" );
	
		
		
		/**
		 *** Calculate least-square linear regression. And print them nicely.
		 **/

		LineFit lineFit = new LineFit();
		int dataset_size = 0, dataset_end;
		
		// dataset_size accumulates sample counts across phases and dataset_end holds the previous
		// total. The difference is the current phase's count, and each x_set/y_set is indexed from
		// 0 as i*SAMPLE_SIZE + j.
		dataset_size += profileSet [ 0 ].length * SAMPLE_SIZE;
		dataset_end = dataset_size;
		
		long [] x_set = new long [ dataset_size ];
		long [] y_set = new long [ dataset_size ];
		
		for ( int i = 0; i < profileSet [ 0 ].length; i ++ )
		{
			for ( int j = 0; j < SAMPLE_SIZE; j ++ )
			{
				// Phase 1 regresses duration on start_objects.
				x_set [ ( i * SAMPLE_SIZE ) + j ] = profileSet [ 0 ] [ i ] [ j ].start_objects;
				y_set [ ( i * SAMPLE_SIZE ) + j ] = profileSet [ 0 ] [ i ] [ j ].stop_time - profileSet [ 0 ] [ i ] [ j ].start_time;
			}
		}
		
		// Each fit is read through the getters right after analyzeData, before the same lineFit
		// instance is reused for the next phase.
		lineFit.analyzeData ( x_set, y_set, 0, dataset_size );
		
	
		float slope_1 = lineFit.getSlope(), slope_1_correlation = lineFit.getCorrelation(), intercept_1 = lineFit.getYIntercept();

		System.err.println ( "Slope 1: " + slope_1 + ", intercept: " + intercept_1 + ", correlation: " + slope_1_correlation );
		
		
		// dataset_end still holds the phase-1 total set above, so the difference is phase 2's
		// count alone.
		dataset_size += profileSet [ 1 ].length * SAMPLE_SIZE;
		
		x_set = new long [ dataset_size - dataset_end ];
		y_set = new long [ dataset_size - dataset_end ];
		
		for ( int i = 0; i < profileSet [ 1 ].length; i ++ )
		{
			for ( int j = 0; j < SAMPLE_SIZE; j ++ )
			{
				// Phase 2 regresses duration on start_bytes.
				x_set [ ( i * SAMPLE_SIZE ) + j ] = profileSet [ 1 ] [ i ] [ j ].start_bytes;
				y_set [ ( i * SAMPLE_SIZE ) + j ] = profileSet [ 1 ] [ i ] [ j ].stop_time - profileSet [ 1 ] [ i ] [ j ].start_time;
			}
		}
		
		lineFit.analyzeData ( x_set, y_set, 0, dataset_size - dataset_end );
		
	
		float slope_2 = lineFit.getSlope(), slope_2_correlation = lineFit.getCorrelation(), intercept_2 = lineFit.getYIntercept();

		System.err.println ( "Slope 2: " + slope_2 + ", intercept: " + intercept_2 + ", correlation: " + slope_2_correlation );
		

		dataset_end = dataset_size;
		dataset_size += profileSet [ 2 ].length * SAMPLE_SIZE;
		
		x_set = new long [ dataset_size - dataset_end ];
		y_set = new long [ dataset_size - dataset_end ];
		
		for ( int i = 0; i < profileSet [ 2 ].length; i ++ )
		{
			for ( int j = 0; j < SAMPLE_SIZE; j ++ )
			{
				// Phase 3's x is objects reclaimed, start_objects minus stop_objects.
				x_set [ ( i * SAMPLE_SIZE ) + j ] = profileSet [ 2 ] [ i ] [ j ].start_objects - profileSet [ 2 ] [ i ] [ j ].stop_objects;
				y_set [ ( i * SAMPLE_SIZE ) + j ] = profileSet [ 2 ] [ i ] [ j ].stop_time - profileSet [ 2 ] [ i ] [ j ].start_time;
			}
		}
		
		lineFit.analyzeData ( x_set, y_set, 0, dataset_size - dataset_end );

		
		float slope_3 = lineFit.getSlope(), slope_3_correlation = lineFit.getCorrelation(), intercept_3 = lineFit.getYIntercept();

		System.err.println ( "Slope 3: " + slope_3 + ", intercept: " + intercept_3 + ", correlation: " + slope_3_correlation );
	

		dataset_end = dataset_size;
		dataset_size += profileSet [ 3 ].length * SAMPLE_SIZE;
	
		x_set = new long [ dataset_size - dataset_end ];
		y_set = new long [ dataset_size - dataset_end ];
		
		for ( int i = 0; i < profileSet [ 3 ].length; i ++ )
		{
			for ( int j = 0; j < SAMPLE_SIZE; j ++ )
			{
				// Phase 4's x is bytes reclaimed, start_bytes minus stop_bytes.
				x_set [ ( i * SAMPLE_SIZE ) + j ] = profileSet [ 3 ] [ i ] [ j ].start_bytes - profileSet [ 3 ] [ i ] [ j ].stop_bytes;
				y_set [ ( i * SAMPLE_SIZE ) + j ] = profileSet [ 3 ] [ i ] [ j ].stop_time - profileSet [ 3 ] [ i ] [ j ].start_time;
			}
		}
		
		lineFit.analyzeData ( x_set, y_set, 0, dataset_size - dataset_end );

		
		float slope_4 = lineFit.getSlope(), slope_4_correlation = lineFit.getCorrelation(), intercept_4 = lineFit.getYIntercept();

		System.err.println ( "Slope 4: " + slope_4 + ", intercept: " + intercept_4 + ", correlation: " + slope_4_correlation );


		dataset_end = dataset_size;
		dataset_size += profileSet [ 4 ].length * SAMPLE_SIZE;
	
		x_set = new long [ dataset_size - dataset_end ];
		y_set = new long [ dataset_size - dataset_end ];
		
		for ( int i = 0; i < profileSet [ 4 ].length; i ++ )
		{
			for ( int j = 0; j < SAMPLE_SIZE; j ++ )
			{
				// Phase 5's x is start_region_fragments.
				x_set [ ( i * SAMPLE_SIZE ) + j ] = profileSet [ 4 ] [ i ] [ j ].start_region_fragments;
				y_set [ ( i * SAMPLE_SIZE ) + j ] = profileSet [ 4 ] [ i ] [ j ].stop_time - profileSet [ 4 ] [ i ] [ j ].start_time;
			}
		}
		
		lineFit.analyzeData ( x_set, y_set, 0, dataset_size - dataset_end );

		
		float slope_5 = lineFit.getSlope(), slope_5_correlation = lineFit.getCorrelation(), intercept_5 = lineFit.getYIntercept();

		System.err.println ( "Slope 5: " + slope_5 + ", intercept: " + intercept_5 + ", correlation: " + slope_5_correlation );
		
		
		
		/**
		 *** Compute per-sample intercepts and per-phase averages
		 **/
		
		float [] intercept_arr = new float [ dataset_size ];
		
		// intercept_arr has one slot per sample across all five phases. It is filled in phase,
		// row, sample order through this running index.
		int intercept_arr_idx = 0;

		// These arrays first collect per-phase sums and are turned into averages after each
		// phase's rows are done. The live counts here come from the stop_ fields, while reclaimed
		// amounts are start minus stop.
		long [] average_objects_reclaimed = new long [ NUM_PHASES ], average_bytes_reclaimed = new long [ NUM_PHASES ];
		long [] average_live_objects = new long [ NUM_PHASES ], average_live_bytes = new long [ NUM_PHASES ];
		long [] average_free_fragments = new long [ NUM_PHASES ];

		for ( int phase = 0; phase < NUM_PHASES; phase ++ )
		{
			for ( int y_value = 0; y_value < profileSet [ phase ].length; y_value ++ )
			{
				for ( int x_value = 0; x_value < SAMPLE_SIZE; x_value ++ )
				{
					average_objects_reclaimed [ phase ] += profileSet [ phase ] [ y_value ] [ x_value ].start_objects - profileSet [ phase ] [ y_value ] [ x_value ].stop_objects;
					average_bytes_reclaimed [ phase ] += profileSet [ phase ] [ y_value ] [ x_value ].start_bytes - profileSet [ phase ] [ y_value ] [ x_value ].stop_bytes;
					average_live_objects [ phase ] += profileSet [ phase ] [ y_value ] [ x_value ].stop_objects;
					average_live_bytes [ phase ] += profileSet [ phase ] [ y_value ] [ x_value ].stop_bytes;
					average_free_fragments [ phase ] += profileSet [ phase ] [ y_value ] [ x_value ].start_region_fragments;

					long cpu_time = profileSet [ phase ] [ y_value ] [ x_value ].stop_time - profileSet [ phase ] [ y_value ] [ x_value ].start_time;
					long objects_reclaimed = profileSet [ phase ] [ y_value ] [ x_value ].start_objects - profileSet [ phase ] [ y_value ] [ x_value ].stop_objects;
					long bytes_reclaimed = profileSet [ phase ] [ y_value ] [ x_value ].start_bytes - profileSet [ phase ] [ y_value ] [ x_value ].stop_bytes;
					
					intercept_arr [ intercept_arr_idx ++ ] = calcIntercept ( slope_1, slope_2, slope_3, slope_4, slope_5,
												  						     cpu_time, 
																		     profileSet [ phase ] [ y_value ] [ x_value ].start_objects,
																		     profileSet [ phase ] [ y_value ] [ x_value ].start_bytes,
																		     objects_reclaimed,
																		     bytes_reclaimed, 
																		     profileSet [ phase ] [ y_value ] [ x_value ].start_region_fragments );
				}
			}
			
			// The divisor is the phase's sample count: 55, 35, 55, 35 and 100 for the row counts
			// 11, 7, 11, 7 and 20 built by the doPhaseN methods.
			average_objects_reclaimed [ phase ] /= profileSet [ phase ].length * SAMPLE_SIZE;
			average_bytes_reclaimed [ phase ] /= profileSet [ phase ].length * SAMPLE_SIZE;
			average_live_objects [ phase ] /= profileSet [ phase ].length * SAMPLE_SIZE;
			average_live_bytes [ phase ] /= profileSet [ phase ].length * SAMPLE_SIZE;
			average_free_fragments [ phase ] /= profileSet [ phase ].length * SAMPLE_SIZE;
		}
		
		
		/***
		 *** Find the intercept
		 **/
		
		float intercept = 0, max_intercept = 0;
		// Phase i's fitted intercept still contains the contribution of the other four counters at
		// that phase's average values. Each case subtracts the four other slope terms to leave a
		// residual constant, and the largest residual is kept. Because max_intercept starts at 0,
		// the result is 0 when every residual is negative.
		for ( int i = 0; i < NUM_PHASES; i ++ )
		{
			switch ( i )
			{
				case 0:
					intercept = ( slope_2 * average_live_bytes [ i ] ) + ( slope_3 * average_objects_reclaimed [ i ] ) + ( slope_4 * average_bytes_reclaimed [ i ] ) + ( slope_5 * average_free_fragments [ i ] );
					if ( intercept_1 - intercept > max_intercept )
						max_intercept = intercept_1 - intercept;
					break;
				case 1:
					intercept = ( slope_1 * average_live_objects [ i ] ) + ( slope_3 * average_objects_reclaimed [ i ] ) + ( slope_4 * average_bytes_reclaimed [ i ] ) + ( slope_5 * average_free_fragments [ i ] );
					if ( intercept_2 - intercept > max_intercept )
						max_intercept = intercept_2 - intercept;
					break;
				case 2:
					intercept = ( slope_1 * average_live_objects [ i ] ) + ( slope_2 * average_live_bytes [ i ] ) + ( slope_4 * average_bytes_reclaimed [ i ] ) + ( slope_5 * average_free_fragments [ i ] );
					if ( intercept_3 - intercept > max_intercept )
						max_intercept = intercept_3 - intercept;
					break;
				case 3:
					intercept = ( slope_1 * average_live_objects [ i ] ) + ( slope_2 * average_live_bytes [ i ] ) + ( slope_3 * average_objects_reclaimed [ i ] ) + ( slope_5 * average_free_fragments [ i ] );
					if ( intercept_4 - intercept > max_intercept )
						max_intercept = intercept_4 - intercept;
					break;
				case 4:
					intercept = ( slope_1 * average_live_objects [ i ] ) + ( slope_2 * average_live_bytes [ i ] ) + ( slope_3 * average_objects_reclaimed [ i ] ) + ( slope_4 * average_bytes_reclaimed [ i ] );
					if ( intercept_5 - intercept > max_intercept )
						max_intercept = intercept_5 - intercept;
					break;
			}
		}
		

		/***
		 *** Scale slopes and intercept
		 **/
		
		float scaled_slope_1 = (float)(slope_1 / 1000.0), scaled_slope_2 = (float)(slope_2 / 1000.0), scaled_slope_3 = (float)(slope_3 / 1000.0);
		// All five slopes and the intercept are divided by 1000 before being written and printed.
		float scaled_slope_4 = (float)(slope_4 / 1000.0), scaled_slope_5 = (float)(slope_5 / 1000.0), scaled_intercept = (float)(max_intercept / 1000.0);
	
		// The relative name puts the file in the process's working directory.
		String filename = "PrecalibratedGC.prop";
		
		// A failed write is only reported, and dumpProperties below still prints the same values.
		try	{  createPropertiesFile ( scaled_slope_1, scaled_slope_2, scaled_slope_3, scaled_slope_4, scaled_slope_5, scaled_intercept, filename ); }
		catch ( IOException e )
		{ 	System.err.println ( "Unable to create file " + filename + ": " + e );	}
		
		dumpProperties ( scaled_slope_1, scaled_slope_2, scaled_slope_3, scaled_slope_4, scaled_slope_5, scaled_intercept );

		System.err.println ( "" );
		// The printed model names slope n after the counter regressed in phase n.
		System.err.println ( "gc_cputime = " + scaled_slope_1 + "*Live_Objects + " + scaled_slope_2 + "*Live_Bytes +\n     " +
							 scaled_slope_3 + "*Reclaimed_Objects + " + scaled_slope_4 + "*Reclaimed_Bytes +\n     " +
							 scaled_slope_5 + "*Free_Fragments + " + scaled_intercept );

		System.err.println ( "" );

	}
	

	/**
	 * Grows the heap to at least 64 regions of 1 MiB by retrying setUpRegions with one more region
	 * each time. It then profiles 11 kept-live trees: the per-node size i halves from 131072 to
	 * 128 while the node count doubles from 256, so nodes*i stays at 33554432. Example i=128:
	 * remainder 40, 13 pointers and 27 ints, passed as 13/4 = 3 and 27/4 = 6.
	 */
	static GCProfile[][] doPhase1 ()
	{
		//
		// ---------- Live Object Dependency ---------
		//
		
		int gc_regions = 64;
		boolean done = false;
	
		// set up memory conditions
		while (!  done )
		{
			// setUpRegions returns false while more regions than requested remain, so the count is
			// raised until the heap matches exactly.
			done = setUpRegions ( gc_regions, 1024 * 1024 );
			gc_regions ++;
		}
		
		int overhead = 88;
		GCProfile[][] GCphase1Profiles = new GCProfile[11][];
		int idx = 0;
	
		for ( int i = 131072, nodes = 256; i >= 128; i /= 2 )
		{
			int remainder = i - overhead;
			int rather_useless_ptrs = remainder / 3;
			int rather_useless_ints = remainder - rather_useless_ptrs;
	
			GCphase1Profiles [ idx ] = liveObjectDependency ( nodes, rather_useless_ptrs / 4, rather_useless_ints / 4, true );
			idx ++;
			nodes += nodes;
		}
		
		return GCphase1Profiles;
	}
	
	/**
	 * Finds the smallest k from 4 upward for which setUpRegions(1 + k) succeeds. It then walks
	 * gc_regions through 1, 2, 4 … 64, giving 7 rows, resizing the heap to gc_regions + k each
	 * time. The node count stays 1024 while the per-node size i doubles from 1024 to 65536.
	 * Example i=1024: remainder 936, 312 pointers and 624 ints, passed as 78 and 156.
	 */
	static GCProfile[][] doPhase2 ()
	{
		//
		// ---------- Phase 2 Live Object Dependency (keep-live only) ----------
		//
		
		int overhead = 88;
		GCProfile[][] GCphase2Profiles = new GCProfile[7][];
		int idx = 0;
		int gc_regions = 1, k = 4;
		
		// set up memory conditions
		while (!setUpRegions (gc_regions + k, 1024*1024)) k++;
		
		
		for ( int i = 1024, nodes = 1024; gc_regions <= 64; gc_regions *= 2, i *= 2 )
		{
			// fatal exits the process, so the row is only built when the resize succeeded.
			if ( !setUpRegions ( gc_regions + k, 1024*1024 ) )
				fatal ( "internal error: can't expand heap during phase 2" );
			
			int remainder = i - overhead;
			int rather_useless_ptrs = remainder / 3;
			int rather_useless_ints = remainder - rather_useless_ptrs;
			
			GCphase2Profiles[idx] = liveObjectDependency ( nodes, rather_useless_ptrs / 4, rather_useless_ints / 4, true );
			idx ++;
		}
		
		return GCphase2Profiles;
	}
	
	/**
	 * Uses the same heap sizing and 11 size/count pairs as doPhase1, but passes keep_live false so
	 * each timed cycle follows dropping the tree.
	 */
	static GCProfile[][] doPhase3 ()
	{
		//
		// ---------- Dead Object Dependency (drop-live only) ----------
		//
		
		int gc_regions = 64;
		
		// set up memory conditions
		boolean done = false;
		while (! done)
		{
			done = setUpRegions ( gc_regions, 1024*1024 );
			gc_regions ++;
		}

		int overhead = 88;
		GCProfile[][] GCphase3Profiles = new GCProfile[11][];
		int idx = 0;
		
		for ( int i = 131072, nodes = 256; i >= 128; i /= 2 )
		{
			int remainder = i - overhead;
			int rather_useless_ptrs = remainder / 3;
			int rather_useless_ints = remainder - rather_useless_ptrs;
	
			GCphase3Profiles[idx] = liveObjectDependency ( nodes, rather_useless_ptrs / 4, rather_useless_ints / 4, false );
			idx ++;
			nodes += nodes;
		}
		
		return GCphase3Profiles;
	}
	
	
	/**
	 * Uses the same k search, heap steps and sizes as doPhase2, with keep_live false.
	 */
	static GCProfile[][] doPhase4 ()
	{
		//
		// ---------- Phase 4 Dead Object Dependency (drop-live only) ----------
		//
		
		int gc_regions = 1;
		int overhead = 88;
		GCProfile[][] GCphase4Profiles = new GCProfile[7][];
		int idx = 0;
		int k = 4;
		
		while (!setUpRegions (gc_regions + k, 1024*1024 ))
			k++;
		

		for ( int i = 1024, nodes = 1024; gc_regions <= 64; gc_regions *= 2, i *= 2 )
		{
			if ( !setUpRegions(gc_regions + k, 1024*1024) )
				fatal ( "intenal error: can't expand heap in doPhase4" );
			
			int reminder = i - overhead;
			int rather_useless_ptrs = reminder / 3;
			int rather_useless_ints = reminder - rather_useless_ptrs;

			GCphase4Profiles[idx] = liveObjectDependency ( nodes, rather_useless_ptrs / 4, rather_useless_ints / 4, false );
			idx ++;				
		}
		
		return GCphase4Profiles;
	}
	
	/**
	 * Runs 20 trials on a heap of at least 64 regions. Each trial builds a chain of 3-slot arrays,
	 * passing the nodes below a cut-off to GC.pinObject and giving them an int[3] in slot 1. It
	 * then clears slot 1 along the chain, calls GC.runFullCycle once per region, and times five
	 * more calls. The cut-off moves with each trial.
	 */
	static GCProfile[][] doPhase5 ()
	{
		//
		// ---------- Free Fragments Dependency ----------
		//
		
		int gc_regions = 64;
		
		while ( !setUpRegions ( gc_regions, 1024*1024 ) )
			gc_regions ++;
		
		// With j stepping by 2 up to 1966080, each trial builds 983040 nodes.
		int remainder = 1920 * 1024;
		int step = 0;		// this is incremented on subsequent trial runs to shift the pinned cut-off
		
		// run 20 trials, 
		int run_count = 20;
		// Profiles are allocated before any trial so the timed loop only calls start and stop on
		// existing objects.
		GCProfile[][] GCphase5Profiles = new GCProfile[run_count][SAMPLE_SIZE];
		
		for ( int i = 0; i < run_count; i ++ )
			for ( int j = 0; j < SAMPLE_SIZE; j ++ )
				GCphase5Profiles [ i ] [ j ] = new GCProfile();
		
		for ( int i = 0; i < run_count; i ++ )
		{
			// initialize array
			Object[] array = null;
			Object[] node = null;

		
			// discard garbage
			GC.runFullCycle();
		
			int marked   = 0;

			// build a chain of nodes, pinning the ones below the cut-off
			for ( int j = 0; j < remainder; j += 2 )		
			{
				node = new Object [3];

				// In trial 0 step is 0, so every node satisfies the test. Later trials mark only
				// nodes with j < remainder - step.
				if ( j + step < remainder )
				{
					marked ++;
					GC.pinObject ( node );
					node [ 1 ] = new int [ 3 ];
				}

				// link up the nodes
				node [ 0 ] = array;
				// Each new node becomes the head and links to the previous one through slot 0, so
				// the first node created ends up at the tail.
				array = node;
			}
			
		
			// clear the payloads for gc
			node = array;
		
			while ( node != null )
			{
				// The next link is read from slot 0 before slot 1 is cleared. Slot 0 is left
				// intact, so the whole chain stays reachable from array.
				Object[] temp_node = (Object[]) node [ 0 ];
				node [ 1 ] = null;
				node = temp_node;
			}

			
			// run gc once per region to let the heap settle
			for ( int k = 0; k < gc_regions; k ++ )
				GC.runFullCycle();
			
			// store current node into local variable, to keep node
			Object[] keep = array;
		
			// The literal 5 mirrors SAMPLE_SIZE and the width of each row.
			for ( int k = 0; k < 5; k ++ )
			{
				GCphase5Profiles[i][k].start();
				GC.runFullCycle();
				GCphase5Profiles[i][k].stop();
			}
		
			// step grows by 1966080/21 = 93622 per trial, so it stays below remainder for all 20
			// trials.
			step += remainder / ( run_count + 1 );
		}

		return GCphase5Profiles;
	}
	
	/**
	 * With keep_live, one tree is built and one untimed cycle runs, then five cycles are timed
	 * while the local still references the tree. Without it, each sample builds a fresh tree and
	 * runs an untimed cycle, then drops the reference inside the timed window. Either way exactly
	 * five profiles are returned.
	 */
	static GCProfile[] liveObjectDependency ( int num_nodes, int rather_useless_ptrs, int rather_useless_ints, boolean keep_live )
	{
		TreeNode tree = null;
		GCProfile[] profiles = new GCProfile [ 5 ];
		
		for ( int i = 0; i < 5; i ++ )
			profiles [ i ] = new GCProfile();
		
		if ( keep_live )
		{
			tree = TreeNode.buildMassiveTree ( num_nodes, rather_useless_ptrs, rather_useless_ints );
			
			GC.runFullCycle();
			
			for ( int i = 0; i < 5; i ++ )
			{
				profiles [ i ].start();
				GC.runFullCycle();
				profiles [ i ].stop();
			}
		}
		else
		{
			for ( int i = 0; i < 5; i ++ )
			{
				// build huge tree of objects
				tree = TreeNode.buildMassiveTree ( num_nodes, rather_useless_ptrs, rather_useless_ints );
				GC.runFullCycle();		// clean up the old tree
				
				// emphisis is on gc times.  Remove the reference
				profiles [ i ].start();
				tree = null;
				GC.runFullCycle();
				profiles [ i ].stop();
			}
		}
		
		if ( tree != null )
			tree = null;

		return profiles;
	}

	/**
	 * Configures the GC through its setters and caps memory at gc_regions regions plus region_size
	 * - 1 bytes. Example: 64 regions of 1048576 gives 68157439. It then grows or shrinks the
	 * region count toward gc_regions. The method returns true on an exact match and false when too
	 * many regions remain, and calls fatal when there are too few or the region size differs.
	 */
	static boolean setUpRegions ( int gc_regions, int region_size )
	{
		if ( GC.getRegionSize() != region_size )
			fatal ( "Region size must equal " + region_size + " bytes" );
		
		// set expansion rate to 1 while the regions are set up
		GC.setExpansionRate(1);
		
		// set the GC trigger
		GC.setTrigger(100);
		
		// set the GC priority
		GC.setGCPriority(1);
		
		// run a full collection
		GC.runFullCycle();
		
		// limit memory to gc_regions regions (plus one byte less than another region)
		GC.setMaximumMemory ( gc_regions * region_size + region_size - 1);
		
		if ( GC.getRegionCount() < gc_regions )
		{
			// allocate filler until the heap has grown to gc_regions regions
			Object[] a = new Object[gc_regions];
			int idx = 0;
			
			while ( GC.getRegionCount() < gc_regions )
			{
				// Each filler is 3/4 of a region (786432 bytes for 1 MiB). They are held only in
				// the local a, so they stay referenced until the method returns.
				a [ idx ++ ] = new byte[(region_size / 2) + (region_size / 4)];
			}

			GC.setMinimumRegions( gc_regions );
		}
		else
		{
			GC.setMinimumRegions ( gc_regions );
			// old_size starts 10 above new_size so the loop body runs at least once. The loop
			// stops once used memory stops falling or the target count is reached.
			long new_size = bytesInMemory(), old_size = new_size + 10; 
			
			// collect while memory keeps shrinking and there are too many regions
			while ( old_size > new_size && GC.getRegionCount() > gc_regions )
			{
				GC.runFullCycle();
				old_size = new_size;
				new_size = bytesInMemory();
			}
			
		}
		
		GC.setExpansionRate(0);
		
		if ( GC.getRegionCount() > gc_regions )
		{
			return false;
		
		} 
		
		if ( GC.getRegionCount() < gc_regions )
		{
			fatal ("system lacks sufficient memory to run calibration workload");
		
		}
		
		return true;
	}

	/**
	 * Returns measured time minus the five slope terms. Example: slope_1 = 0.5 with 1000 live
	 * objects and all other inputs 0, and cpu_time 800, gives 800 - 500 = 300. main passes
	 * start_objects and start_bytes as the live counts.
	 */
	static float calcIntercept ( float slope_1, float slope_2, float slope_3, float slope_4, float slope_5, 
								  long cpu_time, long live_objects, long live_bytes, long objects_reclaimed, long bytes_reclaimed, long free_fragments )
	{
		float ret = cpu_time - ( ( slope_1 * live_objects ) + ( slope_2 * live_bytes ) + ( slope_3 * objects_reclaimed ) + ( slope_4 * bytes_reclaimed ) + ( slope_5 * free_fragments ) );

		return ret;
	}
	

	static void usage()
	{
		fatal ( "usage: GCCalibrate <num_nodes> <xtra_ptrs> <xtra_ints> <keep_live?>" );
	}
	
	
	/**
	 * Exits with status 1 after printing, so code after a fatal call runs only when its guarding
	 * condition was false.
	 */
	static void fatal ( String reason )
	{
		System.err.println(reason);
		System.exit(1);
	}
	
	
	
	static long bytesInMemory() 
	{ 
		// Used heap, computed as the runtime's total memory minus its free memory.
		return (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
	}
	

	static long objectsInMemory()
	{
		return (HeapRegion.getTotalObjects());
	}
	
	/**
	 * Writes the six values under keys slope1–slope5 and intercept, using String.valueOf on each
	 * float. The stream is opened first, so a bad path throws before anything else is built, and
	 * an existing file is truncated.
	 */
	static void createPropertiesFile ( float slope1, float slope2, float slope3, float slope4, float slope5, float intercept, String filename )
													  										 
						throws IOException
	{
		// Create a Properties object and store it to the file.
		java.util.Properties wlProperties = null;
		java.io.FileOutputStream gcCalibrateFos = new java.io.FileOutputStream ( filename );

		wlProperties = new java.util.Properties();
		wlProperties.setProperty( "slope1", String.valueOf ( slope1 ) );
		wlProperties.setProperty( "slope2", String.valueOf ( slope2 ) );
		wlProperties.setProperty( "slope3", String.valueOf ( slope3 ) );
		wlProperties.setProperty( "slope4", String.valueOf ( slope4 ) );
		wlProperties.setProperty( "slope5", String.valueOf ( slope5 ) );
		wlProperties.setProperty( "intercept", String.valueOf ( intercept ) );
		
		wlProperties.store ( gcCalibrateFos, null );
	}
	
	/**
	 * Prints the same keys and value format as the properties file, on System.out so it can be
	 * captured apart from the diagnostics on System.err.
	 */
	static void dumpProperties ( float slope1, float slope2, float slope3, float slope4, float slope5, float intercept )
	{
		System.out.println ( "slope1=" + slope1 );
		System.out.println ( "slope2=" + slope2 );
		System.out.println ( "slope3=" + slope3 );
		System.out.println ( "slope4=" + slope4 );
		System.out.println ( "slope5=" + slope5 );
		System.out.println ( "intercept=" + intercept );
	}
}
