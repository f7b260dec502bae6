/*
 * Handles Ctrl+G on the texture tree by queuing work on the SWT UI thread for each selected
 * TextureImage, which produces and stores reference images. For each image, an anonymous
 * ForEachSettingDo is built whose execute method receives one combination of compression settings.
 * Each combination that passes a codec filter is compressed with an EtcPackCompressorJob. The
 * listener waits for that job to finish and then saves the image's textures into a per-image
 * folder under the controller's output directory. The listener shares the TextureTreeView's
 * controller for the etcpack path and the output directory.
 */
package com.belbelio.mali.texturecompressiontool.treeview;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.ETCCompressionSettings;
import com.belbelio.mali.texturecompressiontool.compression.EtcPackCompressorJob;
import com.belbelio.mali.texturecompressiontool.compression.testutils.ForEachSettingDo;
import com.belbelio.mali.texturecompressiontool.compression.testutils.ReferenceImageSaver;
import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETC2CompressionFormats;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ErrorMetric;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;

import java.io.File;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Display;

class GenerateReferenceImagesKeyListener extends KeyAdapter {

    /**
     * Taken from the Activator when the listener is created and passed to ReferenceImageSaver when
     * textures are saved.
     */
    Display display = Activator.getDisplay();

    private TextureTreeView textureTree;

    /**
     * Private and unused, so the only constructor that other classes in the package can call is
     * the one that takes the tree.
     */
    @SuppressWarnings("unused")
    private GenerateReferenceImagesKeyListener() {
    }

    GenerateReferenceImagesKeyListener(TextureTreeView textureTree) {
        this.textureTree = textureTree;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Needs the Ctrl modifier bit in stateMask and a key code equal to the lowercase 'g'
        // character; any other key is ignored.
        if ((e.stateMask & SWT.CTRL) != 0 && e.keyCode == 'g') {
            // Ctrl+g. Generate reference images for all settings and save set in default directory
            StructuredSelection selection = textureTree.getTreeSeletion();
            // With an empty selection nothing is queued.
            if (!selection.isEmpty()) {
                @SuppressWarnings("unchecked")
                List<Object> elementsSelected = selection.toList();

                for (Object element : elementsSelected) {
                    // Any selected element that is not a TextureImage, such as a slice or mipmap,
                    // is skipped.
                    if (element instanceof TextureImage) {
                        final TextureImage textureImage = (TextureImage) element;
                        // Queued with asyncExec, so keyPressed returns at once and the work runs
                        // later on the UI thread, one task per selected image.
                        Display.getDefault().asyncExec(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Only the creation of this instance happens here; execute is
                                    // called, with each combination, from ForEachSettingDo's own
                                    // code.
                                    new ForEachSettingDo() {

                                        @Override
                                        public void execute(OutputFileFormat outputFileFormatSettings,
                                                            CompressionCodec codecCompressionSettings,
                                                            ETCCompressionMode etcCompressionModes,
                                                            ETC2CompressionFormats etc2CompressionFormats,
                                                            AlphaHandling alphaSettings,
                                                            ErrorMetric errorMetricCompressionSettings,
                                                            boolean useMipmaps) throws InterruptedException {
                                                                // Each settings combination is queued as its own
                                                                // UI-thread task, so the combinations run one after
                                                                // another in the order execute was called.
                                                                Display.getDefault().asyncExec(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            // Because && binds tighter than ||, this accepts
                                                                            // ETC1 only when paired with the
                                                                            // COMPRESSED_RGB8_ETC2 format, or ETC2 only when
                                                                            // alpha is ignored; every other combination is
                                                                            // skipped.
                                                                            if ((codecCompressionSettings.equals(CompressionCodec.COMPRESSION_CODEC_ETC1) && etc2CompressionFormats.equals(ETC2CompressionFormats.COMPRESSED_RGB8_ETC2)) || codecCompressionSettings.equals(CompressionCodec.COMPRESSION_CODEC_ETC2) && alphaSettings.equals(AlphaHandling.ALPHA_IGNORE))
                                                                            {
                                                                                // The etcpack path and output directory are read
                                                                                // from the controller each time a task runs, so they
                                                                                // reflect the controller's state when the task runs
                                                                                // rather than when Ctrl+G was pressed.
                                                                                ETCCompressionSettings setting = new ETCCompressionSettings(GenerateReferenceImagesKeyListener.this.textureTree.controller.getEtcpackPath(),
                                                                                                                                            textureImage,
                                                                                                                                            GenerateReferenceImagesKeyListener.this.textureTree.controller.getOutputDirectory(),
                                                                                                                                            outputFileFormatSettings,
                                                                                                                                            codecCompressionSettings,
                                                                                                                                            etcCompressionModes,
                                                                                                                                            etc2CompressionFormats,
                                                                                                                                            errorMetricCompressionSettings,
                                                                                                                                            alphaSettings,
                                                                                                                                            useMipmaps
                                                                                                                                            );
                                                                                EtcPackCompressorJob job = new EtcPackCompressorJob(setting, textureImage.toString());
                                                                                job.schedule();
                                                                                // join blocks until the scheduled job ends, so the
                                                                                // saving below sees the compressed result of this
                                                                                // combination; an interruption here is caught by the
                                                                                // catch below.
                                                                                job.join();

                                                                                // Builds outputDirectory/reference_images/<unique
                                                                                // folder name for this image>, using the platform's
                                                                                // separator.
                                                                                String folderName = GenerateReferenceImagesKeyListener.this.textureTree.controller.getOutputDirectory() + File.separator + "reference_images" + File.separator + ReferenceImageSaver.getUniqueFolderName(textureImage);
                                                                                File folderDir = new File(folderName);
                                                                                Activator.getLogger().info("Creating folder: " + folderName);
                                                                                // mkdirs also returns false when the folder already
                                                                                // exists, so only a warning is logged and saving
                                                                                // still goes ahead.
                                                                                if (!folderDir.mkdirs()) {
                                                                                    Activator.getLogger().warning("Could not create folder: " + folderName);
                                                                                }
                                                                                ReferenceImageSaver.saveTextures(display, folderName, textureImage);
                                                                            }
                                                                        }
                                                                        catch (Exception excep) {
                                                                            // A failure in one combination is logged and does
                                                                            // not stop the other queued combinations.
                                                                            Activator.getLogger().log(Level.WARNING, "Cannot generate the reference images of " + textureImage, excep);
                                                                        }
                                                                    }
                                                                 });

                                        }

                                    };
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                }

            }
        }
    }

}
