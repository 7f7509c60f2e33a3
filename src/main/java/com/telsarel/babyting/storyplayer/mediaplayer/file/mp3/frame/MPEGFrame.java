package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.frame;

import com.telsarel.babyting.storyplayer.mediaplayer.file.exceptions.InvalidAudioFrameException;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * MP3 文件的frame结构如下：
 * 一个frame = frame header（帧头）+ frame data（帧数据）
 * 每秒frame数，根据不同的采样率和不同的版本，每秒就有不同的frame数，所以，可以称之为速率
 * (frame header)通过以下几个部分确定：
 * 1、Version(版本):
 * 02 - MPEG Version 2 (ISO/IEC 13818-3)
 * 00 - MPEG Version 2.5.
 * 01 - reserved.
 * 03 - MPEG Version 1 (ISO/IEC 11172-3)
 * 2、Layer（层）：
 * 00 - reserved.
 * 01 - Layer III（第三层，即MP3）
 * 02 - Layer II 第二层
 * 03 - Layer I 第一层
 * 3、Protection bit:
 * 0 - Protected by CRC (16bit CRC follows header).
 * 1 - Not protected（受保护位,为0,则该帧是CRC保护过的）,在decoder里有crc的验证过程，不过明显是可选的，反正这就是一个bit:0,1而已
 * 4、Bitrate index（比特率位）
 * 5、sample frequency
 * sample frequency        MPEG1  MPEG2 & 2.5
 *  00  (44.1kHz)     --  44100 Hz  22050 Hz
 *  01  (48kHz)       --  48000 Hz  24000 Hz
 *  10  (32kHz)       --  32000 Hz  16000 Hz
 *  11  (reserved)     --  ------- ---------
 * 6、padding bit：
 *    0 - frame is not padded
 *    1 - frame is padded with one extra slot
 * 7、private bit:
 * 只是用来存放自己的特殊信息的，不过可惜的是，我还没发现哪些应用会运用(全0为宜),因为不清楚这个标志是干什么用的，所以一般可以设为0
 * 8、Channelmode（通道、声道模式）：
 * 0  0 Stereo
 * 0  1 JointStereo Stereo
 * 1  0 DualChannel Stereo
 * 1  1 SingleChannel mono（当对应的声道模式扩展位为01时，将采用MS立体声；为10时，将采用L立体声；为11时，则采用DualChannel立体声）
 * 9、Mode （声道模式扩展bit）：（不是双声道的，它无效)：
 * 0  0 bound=4，IS=off，MS=off
 * 0  1 bound=8，IS=on，MS=off
 * 1  0 bound=12，IS=on，MS=off
 * 1  1 bound=16，IS=on，MS=on
 * 10、COPYRIGHT（版权）
 * 0 - Audio is not copyrighted.
 * 1 - Audio is copyrighted.
 * 11、Original（版权）
 * 0 - Copy of original media.
 * 1 - Original media.
 * 12、Emphasis（预加重）:
 * 这里我也只是看到而已，可以忽略。Decoder用来提示用什么去消除噪音。该信息指明MP3的特征，在表明翻录下载时候用的，可以一直设置为0就好
 * 00 - none
 * 01 - 50/15 ms
 * 10 - reserved
 * 11 - CCIT J.17
 */
public class MPEGFrame {

    /**
     * Frame type codes. Only CBR keeps getBitRate usable, because XING and VBRI frames describe
     * files without a single fixed bitrate.
     */
    public static final int MPEG_FRAME_TYPE_CBR = 0;
    public static final int MPEG_FRAME_TYPE_XING = 1;
    public static final int MPEG_FRAME_TYPE_VBRI = 2;

    /**
     * 帧类型
     * 0：常规
     * 1：XING帧
     * 2：VBRI帧
     */
    private int mFrameType = MPEG_FRAME_TYPE_CBR;
    private MPEGFrameTag mMPEGFrameTag;
    private MPEGFrameInfo mMPEGFrameInfo;
    private File mAudioFile;
    /**
     * 音乐的总长度
     */
    private long mAudioFileLength;
    /**
     * 帧数
     */
    private long mNumberOfFrames;

    /**
     * An MPEG audio frame header is always 4 bytes.
     */
    public static final int FRAME_HEADER_SIZE = 4;

    private byte[] mMpegFrameHeaderBytes = new byte[FRAME_HEADER_SIZE];
    /**
     * 帧头位置
     */
    private int mFrameHeaderStartPosition = 0;
    private MPEGXINGFrame mXingFrame;
    private MPEGVBRIFrame mVbriFrame;

    /**
     * @param audioFile
     * @param frameHeaderByteBuffer
     * @param frameHeaderStartPosition 帧头数据开始位置，注：不一定是从头开始的
     * @throws com.telsarel.babyting.storyplayer.mediaplayer.file.exceptions.InvalidAudioFrameException
     */
    public MPEGFrame(File audioFile, ByteBuffer frameHeaderByteBuffer, int frameHeaderStartPosition) throws InvalidAudioFrameException {
        // The buffer must be positioned at the first header byte, which need not be the start of
        // the file. Construction throws InvalidAudioFrameException when the version or layer gives
        // no samples per frame.
        this.mAudioFile = audioFile;
        this.mAudioFileLength = this.mAudioFile.length();
        this.mFrameHeaderStartPosition = frameHeaderStartPosition;
        try {
            parseMPEGFrameHeader(frameHeaderByteBuffer);
            ByteBuffer tempFrameHeaderByteBuffer = null;
            // XING is probed before VBRI. If neither matches, the frame stays CBR.
            if ((tempFrameHeaderByteBuffer = MPEGXINGFrame.isXingFrame(frameHeaderByteBuffer, this)) != null) {
                this.mXingFrame = MPEGXINGFrame.parseXingFrame(tempFrameHeaderByteBuffer);
                mFrameType = MPEG_FRAME_TYPE_XING;
            } else if ((tempFrameHeaderByteBuffer = MPEGVBRIFrame.isVbriFrame(frameHeaderByteBuffer)) != null) {
                this.mVbriFrame = MPEGVBRIFrame.parseVBRIFrame(tempFrameHeaderByteBuffer);
                mFrameType = MPEG_FRAME_TYPE_VBRI;
            }
        } catch (InvalidAudioFrameException e) {
            throw e;
        }
        // This must run after the type is set, because the CBR branch calls getBitRate, which
        // throws for any other type.
        setNumberOfFrames();
    }

    /**
     * If the XING header carries no frame count, or the CBR estimate throws, the count stays 0.
     */
    private void setNumberOfFrames() {
        if (this.mFrameType == MPEG_FRAME_TYPE_XING) {
            if (this.mXingFrame != null && this.mXingFrame.isFrameCountEnabled()) {
                this.mNumberOfFrames = mXingFrame.getFrameCount();
            }
        } else if (this.mFrameType == MPEG_FRAME_TYPE_VBRI) {
            if (this.mVbriFrame != null) {
                this.mNumberOfFrames = mVbriFrame.getFrameCount();
            }
        } else {
            try {
                // Frames = audio bits × sample rate / (bitrate × samples per frame). Example:
                // 4,000,000 bytes from position 0 at 44100 Hz, 128000 bps and 1152 samples gives
                // 1,411,200,000,000 / 147,456,000 = 9570 after integer division.
                this.mNumberOfFrames = ((mAudioFileLength - mFrameHeaderStartPosition) * 8L * getSamplingRate())
                        / (getBitRate() * getSamplesPerFrame());
            } catch (InvalidAudioFrameException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析帧头数据
     *
     * @param frameHeaderByteBuffer
     * @throws com.telsarel.babyting.storyplayer.mediaplayer.file.exceptions.InvalidAudioFrameException
     */
    private void parseMPEGFrameHeader(ByteBuffer frameHeaderByteBuffer)
            throws InvalidAudioFrameException {
        int position = frameHeaderByteBuffer.position();
        // The position is restored after reading the 4 header bytes, so the XING and VBRI probes
        // still read from the header start.
        frameHeaderByteBuffer.get(mMpegFrameHeaderBytes, 0, FRAME_HEADER_SIZE);
        ((Buffer) frameHeaderByteBuffer).position(position);
        mMPEGFrameTag = new MPEGFrameTag(mMpegFrameHeaderBytes);
        // MPEGFrameInfo reads version, layer and sampling rate back through this frame, so
        // mMPEGFrameTag must be assigned first.
        mMPEGFrameInfo = new MPEGFrameInfo(this);
    }

    public int getFrameType() {
        return mFrameType;
    }

    public double getTimePerFrame() throws InvalidAudioFrameException {
        return mMPEGFrameInfo.getMPEGFrameInfoTimePerFrame();
    }

    public long getNumberOfFrames() {
        return mNumberOfFrames;
    }

    /**
     * 获取比特率，单位：bps
     * @return
     * @throws InvalidAudioFrameException
     */
    public int getBitRate() throws InvalidAudioFrameException {
        // 0 is MPEG_FRAME_TYPE_CBR. XING and VBRI files have no fixed bitrate to report.
        if(mFrameType != 0)
        {
            throw new InvalidAudioFrameException("无法获取文件 " + mAudioFile.getAbsolutePath() + " 的比特率,当前文件的比特率是可变的，没有固定的比特率！");
        }
        return mMPEGFrameTag.getMPEGFrameTagBitrate();
    }

    public int getLayer() {
        return mMPEGFrameTag.getMPEGFrameTagLayer();
    }

    public int getVersion() {
        return mMPEGFrameTag.getMPEGFrameTagVersion();
    }

    public int getSamplingRate() throws InvalidAudioFrameException {
        return mMPEGFrameTag.getMPEGFrameTagSamplingRate();
    }

    public int getPaddingLength() {
        return mMPEGFrameTag.getMPEGFrameTagPaddingLength();
    }

    public int getChannelMode() {
        return mMPEGFrameTag.getMPEGFrameTagChannel();
    }

    public int getSamplesPerFrame() throws InvalidAudioFrameException {
        return mMPEGFrameInfo.getMPEGFrameInfoSamplesPerFrame();
    }

}
