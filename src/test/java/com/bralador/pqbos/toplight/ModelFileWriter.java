package com.bralador.pqbos.toplight;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** Test helper: writes a model file in LightJDoc's layout with a plain DataOutputStream. */
public class ModelFileWriter
{
	private final DataOutputStream out;
	private final HashMap<String, Integer> versions = new HashMap<String, Integer>();

	/** Header from (name, version) pairs, e.g. "__CAtom", 105, "__CAttrib", 137. */
	public ModelFileWriter(File file, Object... pairs) throws IOException
	{
		out = new DataOutputStream(new FileOutputStream(file));
		i(pairs.length / 2);
		for (int n = 0; n < pairs.length; n += 2)
		{
			versions.put((String) pairs[n], (Integer) pairs[n + 1]);
			s((String) pairs[n]).i((Integer) pairs[n + 1]);
		}
	}

	public int v(String name)
	{
		Integer n = versions.get(name);
		return n == null ? 0 : n;
	}

	public ModelFileWriter i(int... values) throws IOException
	{
		for (int n : values) out.writeInt(n);
		return this;
	}

	public ModelFileWriter b(boolean value) throws IOException
	{
		out.writeBoolean(value);
		return this;
	}

	public ModelFileWriter d(double value) throws IOException
	{
		out.writeDouble(value);
		return this;
	}

	public ModelFileWriter s(String value) throws IOException
	{
		return bytes(value.getBytes(StandardCharsets.UTF_8));
	}

	/** int length + bytes (toStringX / toDataInputStream). */
	public ModelFileWriter bytes(byte[] data) throws IOException
	{
		out.writeInt(data.length);
		out.write(data);
		return this;
	}

	/** Class name, Atom base (rect, script index, rotation), Attrib (var, hidden), LookAttrib (no fill, no pen). */
	public ModelFileWriter atom(String cls, String var, int x, int y, int w, int h, int scrIndex, boolean hidden) throws IOException
	{
		s(cls).i(x, y, w, h, scrIndex, 0).s(var).b(hidden);
		return b(false).i(0xFFFFFFFF).b(false).i(0xFF000000, 1, 0);
	}

	/** EBookAtomExAttCore's own fields: empty explain, link and emphasis infos (104+), no condition (107+). */
	public ModelFileWriter exAtt() throws IOException
	{
		if (v("__CEBookAttrib") >= 104) b(false).s("").i(0).s("").b(true).bytes(new byte[0]).b(false).i(0, 0);
		return v("__CEBookAttrib") > 106 ? s("").i(0) : this;
	}

	/** An EBookText (__CAttrib 137, __CEBookAttrib 104..108, __CAtom 105+): RTF and XML text, voice, masking words. */
	public ModelFileWriter text(String var, int x, int y, int w, int h, String rtf, String xml, String voicePath,
			byte[] voice, double[] maskTimes, String... words) throws IOException
	{
		atom("EBookText", var, x, y, w, h, -1, false).exAtt().b(false).s("").b(false).i(0);
		b(true).bytes(rtf.getBytes(StandardCharsets.UTF_8)).bytes(xml.getBytes(StandardCharsets.UTF_8));
		i(0, 50).d(0).d(0).i(0, 0).s(voicePath).bytes(voice);
		b(true).d(0).i(2000, 0, 0, words.length);
		for (int n = 0; n < words.length; n++) s(words[n]).d(maskTimes[2 * n]).d(maskTimes[2 * n + 1]);
		return i(0).i(x, y, w, h);
	}

	/** A red-filled EBookFigure of the type with its shape data, RTF and no XML; the RTF rectangle is the body. */
	public ModelFileWriter figure(String var, int x, int y, int w, int h, int type, String rtf, int... data) throws IOException
	{
		s("EBookFigure").i(x, y, w, h, -1, 0).s(var).b(false).b(true).i(0xFFFF0000).b(false).i(0xFF000000, 1, 0).exAtt();
		return i(type, 0, 0).b(true).bytes(rtf.getBytes(StandardCharsets.UTF_8)).bytes(new byte[0]).i(data).i(0, 0, w, h);
	}

	/** An EBookImage of one bitmap path (view type 0), __CAttrib 137, __CEBookAttrib below 104 (no voices). */
	public ModelFileWriter image(String var, int x, int y, int w, int h, int scrIndex, String path) throws IOException
	{
		return image(var, x, y, w, h, scrIndex, path, false);
	}

	public ModelFileWriter image(String var, int x, int y, int w, int h, int scrIndex, String path, boolean hidden) throws IOException
	{
		atom("EBookImage", var, x, y, w, h, scrIndex, hidden).exAtt().i(0, 1, 1, -1);
		s(path).b(true).b(false).b(false).i(1, 0, 0, 0, 32, 0, 0, 0, 0, w, h).b(false).b(false);
		return v("__CEBookAttrib") >= 102 ? i(0) : this;
	}

	/** An EBookImage at __CEBookAttrib 104+: GIF play value (type << 16 | count), a voice under key 1 ("" = none). */
	public ModelFileWriter image(String var, int x, int y, int w, int h, int scrIndex, String path, int gif, String voicePath,
			byte[] voice) throws IOException
	{
		atom("EBookImage", var, x, y, w, h, scrIndex, false).exAtt().i(0, 1, 1, -1);
		s(path).b(true).b(false).b(false).i(1, 0, 0, 0, 32, 0, 0, 0, 0, w, h).b(false).b(false).b(false).i(0).i(gif);
		return voicePath.isEmpty() ? i(0) : i(1, 1).s(voicePath).bytes(voice);
	}

	/** Animation kind + AnimationBaseAttrib's fields (then write the kind's own fields). */
	public ModelFileWriter animation(String kind, String target, int trigger, int begin, int speed, int playCount,
			boolean endHide, int majorType, int index, int movePage, String tts, int ttsSpeed, String avatar, String sound) throws IOException
	{
		s(kind).s(target).i(trigger, begin, speed, playCount).b(endHide).i(majorType, index, movePage);
		return s(tts).i(ttsSpeed).s(avatar).s(sound);
	}

	/** Script head; then write nActions action(...) calls. */
	public ModelFileWriter script(int index, int event, int nActions) throws IOException
	{
		return i(index, event, nActions);
	}

	/** propertyId -1: course study; "%1".. in target/value: the script's parameters. */
	public ModelFileWriter action(String target, int propertyId, String value, boolean after) throws IOException
	{
		return s(target).i(propertyId).s(value).b(after);
	}

	public void close() throws IOException
	{
		out.close();
	}
}
