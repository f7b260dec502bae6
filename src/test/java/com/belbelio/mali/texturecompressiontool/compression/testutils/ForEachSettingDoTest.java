package com.belbelio.mali.texturecompressiontool.compression.testutils;

import static org.junit.Assert.assertEquals;

import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETC2CompressionFormats;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ErrorMetric;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The combinations that ForEachSettingDo hands to Ctrl+G's reference image generation. The EAC and punch-through
 * formats come only with the fast mode and the non-perceptual metric; RGB8 and RGBA8 with every mode and metric; each
 * with every output format, codec, alpha handling and mipmap choice, once.
 */
public class ForEachSettingDoTest
{
	@Test
	public void theEacAndPunchThroughFormatsComeOnlyFastAndNonPerceptual() throws Exception
	{
		final List<String> all = new ArrayList<String>();
		final Map<ETC2CompressionFormats, Set<String>> modesAndMetrics = new EnumMap<ETC2CompressionFormats, Set<String>>(ETC2CompressionFormats.class);
		// Constructing the subclass must be what calls execute for every combination, because the
		// checks below run right after it with no other call.
		new ForEachSettingDo()
		{
			@Override
			public void execute(OutputFileFormat outputFileFormat, CompressionCodec compressionCodec, ETCCompressionMode etcCompressionMode,
					ETC2CompressionFormats etc2CompressionFormat, AlphaHandling alphaHandling, ErrorMetric errorMetric, boolean useMipmaps)
			{
				all.add(outputFileFormat + " " + compressionCodec + " " + etcCompressionMode + " " + etc2CompressionFormat + " " + alphaHandling + " "
						+ errorMetric + " " + useMipmaps);
				// Collects the distinct mode and metric pairs seen with each ETC2 format.
				modesAndMetrics.computeIfAbsent(etc2CompressionFormat, f -> new HashSet<String>()).add(etcCompressionMode + " " + errorMetric);
			}
		};
		for (ETC2CompressionFormats format : ETC2CompressionFormats.values())
		{
			boolean any = format == ETC2CompressionFormats.COMPRESSED_RGB8_ETC2 || format == ETC2CompressionFormats.COMPRESSED_RGBA8_ETC2_EAC;
			// Every format must appear at least once; otherwise get returns null and size()
			// throws.
			assertEquals(format.name(), any ? 4 : 1, modesAndMetrics.get(format).size());
			if (!any)
			{
				assertEquals(Set.of("FAST ERROR_METRIC_NONPERCEPTUAL"), modesAndMetrics.get(format));
			}
		}
		// 2 output formats x 2 codecs x 4 alpha handlings x 2 mipmap choices, times (2 formats x 4 + 5 formats x 1)
		assertEquals(2 * 2 * 4 * 2 * (2 * 4 + 5), all.size());
		// The joined strings must all differ, so no combination is handed over twice.
		assertEquals(all.size(), new HashSet<String>(all).size());
	}

	/** The ASTC option groups give the same configurations however often they are asked for: each made once */
	@Test
	public void theAstcOptionGroupsMakeTheirConfigurationsAnewEachTime() throws Exception
	{
		// Runs twice so that a group that kept its list from the first call and added to it again
		// fails on the second call.
		for (int call = 0; call < 2; call++)
		{
			// one disabled configuration, and every combination of each group's two (force HDR: three) choices
			assertEquals(1 + (1 << 8), BuiltInErrorPossibleOptions.prepareAllPossibleConfigurations().size());
			assertEquals(1 + (1 << 6), LowLevelErrorPossibleOptions.prepareAllPossibleConfigurations().size());
			assertEquals(1 + (1 << 6), LowLevelTradeoffPossibleOptions.prepareAllPossibleConfigurations().size());
			assertEquals(1 + 3 * (1 << 5), OtherPossibleOptions.prepareAllPossibleConfigurations().size());
		}
	}
}
